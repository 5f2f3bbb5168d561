/*
 * Tracks which of four fixed file slots are free or in use, and maps each slot to a fixed file
 * name. acquire takes the first free slot and moves it to the used list. release appends the slot
 * to the end of the free list, so after releases the slots no longer come back in enum order.
 * FileCache turns a slot's name into a file, and getSlotNames lets it reach every slot file
 * without an instance.
 */
package app.common.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSlots implements Serializable {

    public enum FileSlot {
        FileSlot1, FileSlot2, FileSlot3, FileSlot4
    }

    private final List<FileSlot> freeSlots;
    /**
     * Holds every constant and is used only to derive usedSlots.
     */
    private final List<FileSlot> allSlots = new ArrayList<>(Arrays.asList(FileSlot.values()));
    private final List<FileSlot> usedSlots;
    private final Map<FileSlot, String> slotNames;

    public static FileSlots create() {
        List<FileSlot> available = new ArrayList<>(Arrays.asList(FileSlot.values()));
        Map<FileSlot, String> names = defaultNames();
        return new FileSlots(available, names);
    }

    public static List<String> getSlotNames() {
        // A fresh HashMap is built on each call, so the order of the returned names is not
        // defined.
        return new ArrayList<>(defaultNames().values());
    }

    private static HashMap<FileSlot, String> defaultNames() {
        HashMap<FileSlot, String> names = new HashMap<>();
        names.put(FileSlot.FileSlot1, "05e3f287-4cb8-4706-b157-ffc01942fed0");
        names.put(FileSlot.FileSlot2, "94da5232-8d8e-46e1-b851-9cb80141c59d");
        names.put(FileSlot.FileSlot3, "9c6b87fd-4bfa-4e46-a244-ef1e213bc64a");
        names.put(FileSlot.FileSlot4, "473222bd-48e8-4900-8997-7882b1b5071c");
        return names;
    }

    private FileSlots(List<FileSlot> available, Map<FileSlot, String> names) {
        freeSlots = available;
        slotNames = names;
        // usedSlots is every slot not in the free list; create passes all four as free, so
        // usedSlots starts empty.
        usedSlots = subtract(allSlots, freeSlots);
    }

    private FileSlot peekFirstFree() {
        return freeSlots.get(0);
    }

    private static List<FileSlot> subtract(List<FileSlot> set1, List<FileSlot> set2) {
        List<FileSlot> result = new ArrayList<>();
        for (FileSlot item : set1) {
            if (!set2.contains(item))
                result.add(item);
        }
        return result;
    }

    public boolean hasFree() {
        return freeSlots.size() > 0;
    }

    private void markUsed(FileSlot slot) {
        freeSlots.remove(slot);
        usedSlots.add(slot);
    }

    public String getName(FileSlots.FileSlot fileSlot) {
        return slotNames.get(fileSlot);
    }

    /**
     * Throws IndexOutOfBoundsException when no slot is free, so check hasFree first. Example:
     * acquire gives FileSlot1, then FileSlot2; after release(FileSlot1) the free list is
     * [FileSlot3, FileSlot4, FileSlot1], so the next acquire gives FileSlot3.
     */
    public FileSlot acquire() {
        FileSlot slot = peekFirstFree();
        markUsed(slot);
        return slot;
    }

    /**
     * Pass only acquired slots; releasing a slot that is already free adds a second copy to the
     * free list.
     */
    public void release(FileSlot slot) {
        usedSlots.remove(slot);
        freeSlots.add(slot);
    }

    public void releaseAll(List<FileSlot> slots) {
        if (slots == null) return;
        for (FileSlot slot : slots) {
            release(slot);
        }
    }

}
