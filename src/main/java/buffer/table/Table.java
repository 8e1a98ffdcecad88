/*
 * Reads table fields from a ByteBuffer through relative offsets. init must be called first: it
 * records the table position, finds the vtable by subtracting the int stored at that position, and
 * reads the vtable length, or sets all three to zero for a null buffer.
 */
package buffer.table;

import java.nio.ByteBuffer;

public class Table {
    protected ByteBuffer bb;
    protected int pos;
    private int vtableLength;
    private int vtableStart;
    VtableCache vtableCache = VtableCache.getInstance();

    protected int indirect(int index) {
        return this.bb.getInt(index) + index;
    }

    protected int offset(int field) {
        // Fields past the vtable length read as 0.
        if (field < this.vtableLength) {
            return this.bb.getShort(this.vtableStart + field);
        }
        return 0;
    }

    protected void init(int position, ByteBuffer buffer) {
        this.bb = buffer;
        if (buffer != null) {
            this.pos = position;
            this.vtableStart = position - buffer.getInt(position);
            this.vtableLength = this.bb.getShort(this.vtableStart);
            return;
        }
        this.pos = 0;
        this.vtableStart = 0;
        this.vtableLength = 0;
    }

    protected int vector(int field) {
        int position = field + this.pos;
        // Adds 4 to step past the int at the target, which vectorLength reads.
        return position + this.bb.getInt(position) + 4;
    }

    protected int vectorLength(int vector) {
        int position = vector + this.pos;
        return this.bb.getInt(position + this.bb.getInt(position));
    }
}
