/*
 * Walks a list of file slots one at a time, records whether each one posted, and keeps a list of
 * free-text messages. create wraps each slot in an entry marked WaitingToPost and sets the cursor
 * to -1, so nextSlot must be called before finish has an entry to mark. nextSlot moves the cursor
 * and returns that slot; finish records the outcome for the entry under the cursor; hasFailed
 * scans every entry.
 */
package app.common.ui;

import java.util.ArrayList;
import java.util.List;

public class FileSlotPostManager {

    private static class PostEntry {
        private FileSlots.FileSlot slot;
        private PostStatus status;

        static FileSlots.FileSlot getSlot(PostEntry entry) {
            return entry.slot;
        }

        static void setSlot(PostEntry entry, FileSlots.FileSlot slot) {
            entry.slot = slot;
        }

        static PostStatus getStatus(PostEntry entry) {
            return entry.status;
        }

        static void setStatus(PostEntry entry, PostStatus status) {
            entry.status = status;
        }
    }

    private enum PostStatus {
        /**
         * Unknown is never assigned in this class; entries start as WaitingToPost and finish moves
         * them to PostSuccessful or PostFailed.
         */
        Unknown, WaitingToPost, PostSuccessful, PostFailed
    }

    private int index;
    private List<PostEntry> entries;
    private List<String> messages;

    /**
     * Only create initialises messages, so addMessage and getMessages depend on an instance built
     * here. A null slot list gives a manager with zero entries.
     */
    public static FileSlotPostManager create(List<FileSlots.FileSlot> fileSlots) {
        FileSlotPostManager postManager = new FileSlotPostManager();
        List<PostEntry> entries = toEntries(fileSlots);
        postManager.setEntries(entries);
        postManager.setIndex(-1);
        postManager.messages = new ArrayList<>();
        return postManager;
    }

    private static List<PostEntry> toEntries(List<FileSlots.FileSlot> fileSlots) {
        List<PostEntry> entries = new ArrayList<>();
        if (fileSlots == null) return entries;
        for (FileSlots.FileSlot slot : fileSlots) {
            entries.add(toEntry(slot));
        }
        return entries;
    }

    private static PostEntry toEntry(FileSlots.FileSlot slot) {
        PostEntry entry = new PostEntry();
        PostEntry.setSlot(entry, slot);
        PostEntry.setStatus(entry, PostStatus.WaitingToPost);
        return entry;
    }

    private int getIndex() {
        return index;
    }

    private List<PostEntry> getEntries() {
        if (entries == null) entries = new ArrayList<>();
        return entries;
    }

    /**
     * Returns the index nextSlot would move to without moving the cursor, because increment
     * changes only its own copy. For example, a fresh manager returns 0.
     */
    public int peekNext() {
        return increment(getIndex());
    }

    private static int increment(int n) {
        return ++n;
    }

    private FileSlots.FileSlot currentSlot() {
        PostEntry entry = currentEntry();
        return entry != null ? PostEntry.getSlot(entry) : null;
    }

    private PostEntry currentEntry() {
        List<PostEntry> entries = getEntries();
        int index = getIndex();
        // Any out-of-range cursor gives null, including -1 before the first nextSlot and size()
        // after the last slot.
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    private void advance() {
        setIndex(getIndex() + 1);
    }

    public int size() {
        return getEntries().size();
    }

    private void setIndex(int index) {
        this.index = index;
    }

    private void setEntries(List<PostEntry> entries) {
        if (entries != null) this.entries = entries;
    }

    /**
     * Only the cursor rewinds. Statuses and messages are kept, so hasFailed still reports earlier
     * failures.
     */
    public void reset() {
        index = -1;
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    /**
     * Example with slots A and B: the first call moves to 0 and returns A, the second returns B,
     * and the third moves to 2 and returns null. The cursor keeps growing on any further calls.
     */
    public FileSlots.FileSlot nextSlot() {
        advance();
        return currentSlot();
    }

    /**
     * Does nothing when no entry is under the cursor, for example before the first nextSlot.
     */
    public void finish(boolean successful) {
        PostEntry postEntry = currentEntry();
        if (postEntry != null) {
            PostEntry.setStatus(postEntry, successful ? PostStatus.PostSuccessful : PostStatus.PostFailed);
        }
    }

    /**
     * True as soon as one entry is PostFailed. Entries still waiting count as not failed.
     */
    public boolean hasFailed() {
        for (PostEntry entry : getEntries()) {
            if (PostStatus.PostFailed == PostEntry.getStatus(entry)) return true;
        }
        return false;
    }

}
