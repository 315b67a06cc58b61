/*
 * Toggles one key of the filter map or restores the last saved filter, and keeps all_items
 * exclusive: when all_items ends up selected, on clear, or when every listed category is off, all
 * other keys are reset.
 */
package net.dallarex.bam.viewModels

suspend fun MainViewModel.updateFilter(
    filter: String?,
    clear: Boolean?
) {
    // With both arguments null the last saved filter comes back; a null filter with a non-null
    // clear changes nothing.
    if (filter == null && clear == null) {
        _filter.value = filterLast.value
    } else {
        filter?.let {
            val filterItems = _filter.value.toMutableMap()
            if (it != "all_items" && clear != true) {
                filterItems["all_items"] = false
            }

            // The key must already be in the current map, or the !! throws.
            filterItems[it] = !_filter.value[it]!!
            // Example: turning off the only active category leaves all of them false, so all_items
            // is switched back on.
            if (filterItems["all_items"] == true || clear == true || (
                        filterItems["text"] == false &&
                                filterItems["audio"] == false &&
                                filterItems["url"] == false &&
                                filterItems["images"] == false &&
                                filterItems["videos"] == false &&
                                filterItems["user_uploads"] == false &&
                                filterItems["template"] == false &&
                                filterItems["file"] == false &&
                                filterItems["favorites"] == false
                        )
            ) {
                for (entry in filterItems.entries) {
                    if (entry.key != "all_items") {
                        filterItems[entry.key] = false
                    }
                }
                filterItems["all_items"] = true
            }
            _filter.value = filterItems.toMap()
        }
    }
}
