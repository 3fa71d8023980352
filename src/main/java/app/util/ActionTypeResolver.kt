/*
 * Maps an error's code to a TriggerResult object, first through a per-module table and then
 * through resolveGeneralAction, which handles codes shared by all modules and gives each module
 * its own catch-all result. A missing errorCode becomes -1, which matches no listed code and so
 * falls through to the module's fallback.
 */
package app.util

import errors.*
import app.result.ErrorInfo

internal fun ErrorInfo.resolveAction(module: ModuleName): TriggerResult {

    val code = errorCode ?: -1

    // This when has no else branch, so a new ModuleName value will not compile until it gets a
    // branch here and in resolveGeneralAction.
    return when (module) {

        // Unlisted codes, such as 1023, go to resolveGeneralAction; for example, Messages with
        // 1023 gives CommonError1023.
        ModuleName.Messages -> when (code) {
            1066 -> MessagesError1066
            1027 -> MessagesError1027
            1065 -> MessagesError1065
            6089 -> MessagesError6089
            1028 -> MessagesError1028
            6400 -> MessagesError6400
            6402 -> MessagesError6402
            16001 -> MessagesError16001
            1007 -> MessagesError1007
            16000 -> MessagesError16000
            16101 -> MessagesError16101
            6128 -> MessagesError6128
            6405 -> MessagesError6405

            else -> resolveGeneralAction(module, code)
        }

        ModuleName.Conversations -> when (code) {
            1421 -> ConversationsError1421
            1420 -> ConversationsError1420
            // The same code can map differently per module: 1017 gives ConversationsError1017 here
            // but KnowledgeBaseError1017 under KnowledgeBase.
            1017 -> ConversationsError1017
            6130 -> ConversationsError6130
            6119 -> ConversationsError6119
            6016 -> ConversationsError6016
            6074 -> ConversationsError6074
            6077 -> ConversationsError6077
            6073 -> ConversationsError6073
            6075 -> ConversationsError6075
            6045 -> ConversationsError6045
            6001 -> ConversationsError6001
            6150 -> ConversationsError6150
            6500 -> ConversationsError6500
            6095 -> ConversationsError6095
            6221 -> ConversationsError6221
            6066 -> ConversationsError6066

            else -> resolveGeneralAction(module, code)
        }

        ModuleName.KnowledgeBase -> when (code) {
            1019 -> KnowledgeBaseError1019
            18013 -> KnowledgeBaseError18013
            1017 -> KnowledgeBaseError1017

            else -> resolveGeneralAction(module, code)
        }

        ModuleName.Trigger -> when (code) {
            712 -> TriggerError712

            else -> resolveGeneralAction(module, code)
        }

        ModuleName.General -> resolveGeneralAction(module, code)
    }
}

/**
 * 1023 gives CommonError1023 for any module, and every other code gives that module's Other
 * result, e.g. Trigger with 999 gives TriggerOtherError and General gives DefaultTriggerResult.
 */
internal fun resolveGeneralAction(module: ModuleName, code: Int): TriggerResult {
    return when (code) {
        1023 -> CommonError1023
        else -> when (module) {
            ModuleName.Messages -> MessagesOtherError
            ModuleName.Conversations -> ConversationsOtherError
            ModuleName.KnowledgeBase -> KnowledgeBaseOtherError
            ModuleName.Trigger -> TriggerOtherError
            ModuleName.General -> DefaultTriggerResult
        }
    }
}
