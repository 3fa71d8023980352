package app.connect

/**
 * The links of the connect button's data-privacy consent text. [keyword] is the linked text;
 * tapping it opens the document read from the app's assets at [path], or [fallback] when that
 * can't be read.
 */
enum class ConsentLink(val keyword: String, val path: String, val fallback: String) {
    PRIVACY_POLICY("《隐私政策》", "privacy_policy.txt", "请在「我的」页面查看完整的隐私政策。"),
    MEMBER_AGREEMENT("《会员服务协议》", "member_agreement.txt", "请在「我的」页面查看完整的会员服务协议。");

    /** The dialog's title: the keyword, its brackets trimmed by the reader. */
    val title: String get() = keyword
}
