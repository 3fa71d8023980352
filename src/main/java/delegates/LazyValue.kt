package delegates

/** A value computed on first use. */
typealias LazyValue<T> = Lazy<T>
