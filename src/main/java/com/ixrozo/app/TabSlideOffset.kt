package com.ixrozo.app

// Slide offset for tab transitions: a fraction of the full size in the given direction.
internal class TabSlideOffset(
    private val offset: Int,
    private val classId: Int,
) : (Int) -> Int {
    /**
     * With offset 1 and width 800, classes 0 and 1 give 100 and -100, while 2 and else give 160
     * and -160.
     */
    override fun invoke(fullWidth: Int): Int = when (classId) {
        2 -> fullWidth * offset / 5
        1 -> -offset * fullWidth / 8
        0 -> fullWidth * offset / 8
        else -> -offset * fullWidth / 5
    }
}
