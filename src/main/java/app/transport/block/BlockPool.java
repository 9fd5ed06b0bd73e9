/*
 * Splits bytes from a ByteSource into numbered DataBlocks and hands them out for sending until a
 * FlagBlock reply releases them. take serves queued resends first, then a newly allocated block,
 * then the held block served longest ago. onResponse frees a block on a set flag or queues it for
 * resending on a clear one. It also queues held blocks whose id exceeds the replied id by more
 * than 6. take and onResponse lock the id table; allocation stops while 10 blocks are held or
 * SequenceNumber.inWindow rejects a held id.
 */
package app.transport.block;

import app.transport.ByteSource;
import app.transport.TransportException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BlockPool {

    private ByteSource source;
    private Hashtable useCounts = new Hashtable();
    private Hashtable blocksById = new Hashtable();
    private boolean exhausted = false;
    /**
     * Held ids, ordered from least to most recently served.
     */
    private Vector recentIds = new Vector();
    private SequenceNumber sequence = new SequenceNumber();
    /**
     * Ids to resend, served first in FIFO order by take.
     */
    private Vector pendingIds = new Vector();

    public BlockPool(ByteSource source) {
        this.source = source;
    }

    public DataBlock take()
            throws TransportException {
        synchronized (blocksById) {
            Integer id = null;
            if (pendingIds.size() > 0) {
                try {
                    id = (Integer) pendingIds.elementAt(0);
                    pendingIds.removeElementAt(0);
                    touch(id);
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }
            if (id == null) {
                id = allocate();
            }
            // Nothing new could be allocated, so the held block served longest ago goes out again
            // and moves to the back, rotating through held blocks.
            if (id == null) {
                if (recentIds.size() > 0) {
                    try {
                        id = (Integer) recentIds.elementAt(0);
                        touch(id);
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                }
                if (id == null) {
                    return null;
                }
            }
            DataBlock eb = (DataBlock) blocksById.get(id);
            if (eb == null) {
                throw new TransportException(
                        _STRINGS[0]);
            }
            return eb;
        }
    }

    /**
     * Ids no longer tracked are left alone; a tracked id goes last in recentIds and its count
     * restarts at 0.
     */
    private void touch(Integer id) {
        if (recentIds.contains(id)) {
            recentIds.removeElement(id);
            recentIds.addElement(id);
        }
        if (useCounts.containsKey(id)) {
            useCounts.put(id, new Integer(0));
        }
    }

    public void onResponse(FlagBlock b) {
        if (!b.verify()) { // drop corrupted packet
            return;
        }
        synchronized (blocksById) {
            int id = b.getSequence();
            Integer intId = new Integer(id);
            // A reply for an unknown or already released id changes nothing except the exhausted
            // flag.
            if (blocksById.get(intId) != null) {
                if (b.isFlag()) { // message is confirmed complete now and can be released.
                    blocksById.remove(intId);
                    useCounts.remove(intId);
                    recentIds.removeElement(intId);
                    pendingIds.removeElement(intId);
                } else {
                    if (!pendingIds.contains(intId)) {
                        pendingIds.addElement(intId);
                    }
                }
                Enumeration e = useCounts.keys();
                while (e.hasMoreElements()) {
                    Integer k = (Integer) e.nextElement();
                    int ki = k.intValue();
                    if (!pendingIds.contains(k)) {
                        if (ki > id) { // only blocks newer than the answered one
                            // The count becomes the distance past the replied id: a reply for 3
                            // sets block 9 to 6 and block 10 to 7, and only block 10 is queued.
                            Integer v = new Integer(Math.abs(id - ki));
                            useCounts.put(k, v);
                            if (v.intValue() > 6) { // queue for sending again
                                pendingIds.addElement(k);
                            }
                        }
                    }
                }
            }
            updateExhausted();
        }
    }

    public boolean isIdle() {
        // Idle means nothing is left to read and every block has been released by a flagged reply.
        return source.isEmpty() && blocksById.size() == 0;
    }

    protected Integer allocate()
            throws TransportException {
        updateExhausted();
        if (exhausted) {
            return null;
        }
        int id = sequence.current();
        // If the next id is still held by an unreleased block, no second block may share it.
        if (recentIds.contains(new Integer(id))) {
            return null;
        }
        byte[] start = source.read(248);
        if (start == null||start.length == 0) {
            return null;
        }
        // The sequence advances only after data was read, so an empty read uses up no id.
        sequence.advance();
        DataBlock eb = new DataBlock();
        eb.setContent(start);
        eb.setSequence(id);
        eb.updateChecksum();
        Integer intId = new Integer(id);
        blocksById.put(intId, eb);
        useCounts.put(intId, new Integer(0));
        recentIds.addElement(intId);
        // Recomputed after insertion so that the new block counts toward the limit of 10 and the
        // window test.
        updateExhausted();
        return intId;
    }

    // no new blocks while a held id is outside the sequence window or 10 or more are held
    private void updateExhausted() {
        // With no held blocks the flag is always cleared; otherwise the scan stops at the first id
        // that inWindow rejects.
        boolean allInWindow = true;
        if (blocksById.size() > 0) {
            int id = sequence.current();
            Enumeration e = blocksById.keys();
            while (e.hasMoreElements() && allInWindow) {
                Integer i = (Integer) e.nextElement();
                allInWindow = SequenceNumber.inWindow(id, i.intValue(), 24);
            }
        }
        if (!allInWindow || blocksById.size() >= 10) {
            exhausted = true;
        } else {
            exhausted = false;
        }
    }



    private static String[] _STRINGS = new String[] {
            "".intern()
    };
}
