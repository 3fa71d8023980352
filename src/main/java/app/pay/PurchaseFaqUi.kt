/*
 * Holds one FAQ entry for display: a question and its answer.
 */
package app.pay

data class PurchaseFaqUi(val question: String, val answer: String)
