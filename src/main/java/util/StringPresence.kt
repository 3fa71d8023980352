package util

/** True when the text has something besides white space. */
fun String?.isPresent(): Boolean = !this.isNullOrBlank()
