package com.zoho.salesiqembed

/** The tabs of the chat SDK's home screen, in the order they show. */
enum class Pages {
    Conversations,
    Articles,
}
