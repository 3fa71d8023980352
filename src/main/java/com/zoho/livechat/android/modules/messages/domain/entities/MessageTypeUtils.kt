/*
 * Maps a raw type string to a Message.Type by comparing it with each listed type's stringValue in
 * branch order. The when expression returns at the first equal branch, so line order matters only
 * if two types share a stringValue. Unmatched strings and Text's own value both yield Text, so a
 * caller cannot tell them apart from the result alone.
 */
package com.zoho.livechat.android.modules.messages.domain.entities

/**
 * Converts a string type value into the corresponding [Message.Type].
 *
 * @param value String value representing the message type
 *
 * @return Matching [Message.Type], or [Message.Type.Text] as default fallback
 *
 * ### Behavior
 * - Exact string matching (case-sensitive)
 * - Also accepts the alias `"visitor_name"` for [Message.Type.WidgetInputName]
 * - Defaults to [Message.Type.Text] if no mapping exists
 */
fun fromStringValue(value: String): Message.Type = when (value) {
    // Each condition reads stringValue and compares it with value by equals. A Message.Type
    // without a branch here can never be returned, except Text through the fallback, so any new
    // type needs its own line.
    Message.Type.Question.stringValue -> Message.Type.Question
    Message.Type.Text.stringValue -> Message.Type.Text
    Message.Type.Image.stringValue -> Message.Type.Image
    Message.Type.Audio.stringValue -> Message.Type.Audio
    Message.Type.Video.stringValue -> Message.Type.Video
    Message.Type.File.stringValue -> Message.Type.File
    Message.Type.InfoMessage.stringValue -> Message.Type.InfoMessage
    Message.Type.Feedback.stringValue -> Message.Type.Feedback
    Message.Type.RequestLog.stringValue -> Message.Type.RequestLog
    Message.Type.InlineForm.stringValue -> Message.Type.InlineForm
    Message.Type.Article.stringValue -> Message.Type.Article
    Message.Type.WidgetSingleSelection.stringValue -> Message.Type.WidgetSingleSelection
    Message.Type.WidgetHappinessRating.stringValue -> Message.Type.WidgetHappinessRating
    Message.Type.WidgetLikeRating.stringValue -> Message.Type.WidgetLikeRating
    Message.Type.WidgetMultiSelect.stringValue -> Message.Type.WidgetMultiSelect
    Message.Type.WidgetCalendar.stringValue -> Message.Type.WidgetCalendar
    Message.Type.WidgetStarRating.stringValue -> Message.Type.WidgetStarRating
    Message.Type.WidgetRangeCalendar.stringValue -> Message.Type.WidgetRangeCalendar
    Message.Type.WidgetTimeslots.stringValue -> Message.Type.WidgetTimeslots
    Message.Type.WidgetDateTimeslots.stringValue -> Message.Type.WidgetDateTimeslots
    Message.Type.WidgetLocation.stringValue -> Message.Type.WidgetLocation
    Message.Type.WidgetSlider.stringValue -> Message.Type.WidgetSlider
    Message.Type.WidgetRangeSlider.stringValue -> Message.Type.WidgetRangeSlider
    // Two conditions share this branch: value may equal either the type's own stringValue or the
    // literal alias, and both give WidgetInputName.
    Message.Type.WidgetInputName.stringValue, "visitor_name" -> Message.Type.WidgetInputName
    Message.Type.WidgetInputEmail.stringValue -> Message.Type.WidgetInputEmail
    Message.Type.WidgetInputTelephone.stringValue -> Message.Type.WidgetInputTelephone
    Message.Type.WidgetInputUrl.stringValue -> Message.Type.WidgetInputUrl
    Message.Type.WidgetInputDropdown.stringValue -> Message.Type.WidgetInputDropdown
    Message.Type.WidgetInputPassword.stringValue -> Message.Type.WidgetInputPassword
    Message.Type.WidgetImage.stringValue -> Message.Type.WidgetImage
    Message.Type.WidgetLinks.stringValue -> Message.Type.WidgetLinks
    Message.Type.WidgetArticles.stringValue -> Message.Type.WidgetArticles
    Message.Type.WidgetSingleProduct.stringValue -> Message.Type.WidgetSingleProduct
    Message.Type.WidgetMultipleProduct.stringValue -> Message.Type.WidgetMultipleProduct
    Message.Type.WidgetSuggestions.stringValue -> Message.Type.WidgetSuggestions
    Message.Type.WidgetVideo.stringValue -> Message.Type.WidgetVideo
    Message.Type.ReopenQuestion.stringValue -> Message.Type.ReopenQuestion
    // This is the last listed branch. Any string unequal to every stringValue above and to the
    // alias drops to else and becomes Text, for example a string that differs only in letter case.
    Message.Type.WidgetFileUpload.stringValue -> Message.Type.WidgetFileUpload
    else -> Message.Type.Text
}
