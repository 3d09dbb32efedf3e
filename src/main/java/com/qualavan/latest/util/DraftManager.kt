/*
 * Holds draft text in memory, in one process-wide SparseArray keyed by integer draft id.
 */
package com.qualavan.latest.util

import android.util.SparseArray

object DraftManager {

    private val drafts: SparseArray<String> = SparseArray()

    fun addDraft(draftId: Int, text: String) {
        // SparseArray.append replaces the existing text when the id is already present.
        drafts.append(draftId, text)
    }

    fun getDraft(draftId: Int): String? {
        // Returns null when no draft exists for the id.
        return drafts.get(draftId)
    }

    fun removeDraft(draftId: Int) {
        drafts.remove(draftId)
    }


}
