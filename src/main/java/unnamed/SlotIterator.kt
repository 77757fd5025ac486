/*
 * Walks a MutableScatterSet's metadata one eight-byte group at a time. For each byte whose value is
 * below 0x80, it stores the slot index in iterator and then emits the matching slot.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.collection.MutableScatterSet

/**
 * Duyệt các ô đang dùng của [slotTable]: ghi chỉ số ô vào [iterator] rồi phát ra phần tử tương ứng.
 */
suspend fun SequenceScope<Any?>.forEachSlot(slotTable: MutableScatterSet<Any?>, iterator: SequenceIterator) {
    val controlWords = slotTable.metadata
    val slots = slotTable.elements

    // With fewer than two words this is negative and the loop never runs. The final word is never
    // scanned.
    val lastWordIndex = controlWords.size - 2

    for (wordIndex in 0..lastWordIndex) {
        val control = controlWords[wordIndex]
        // Nhóm cuối chỉ xét 7 ô
        val groupSize = if (wordIndex < lastWordIndex) 8 else 8 - 1

        // Bỏ qua nhóm không có ô nào đang được dùng
        if ((((control.inv() shl 7) and control) and 0x8080808080808080UL.toLong()) == 0x8080808080808080UL.toLong())
            continue

        for (slotInGroup in 0..<groupSize) {
            if (((control shr (slotInGroup * 8)) and 0xFF) < 0x80L) {
                // Eight slots per word, so word 2, byte 3 gives index 2*8+3 = 19.
                val fullIndex = (wordIndex shl 3) + slotInGroup
                // Stored before yield, so iterator.state already holds this slot's index while the
                // consumer handles the element.
                iterator.state = fullIndex

                yield(slots[fullIndex])
            }
        }
    }
}
