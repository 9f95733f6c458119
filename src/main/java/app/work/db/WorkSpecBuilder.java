/*
 * Mutable record of a work spec's id, state, input data, tags, outputs and run attempt count.
 * toWorkInfo turns it into a y_2, taking the first output, or g_2.c when there is none. equals and
 * hashCode cover the same six fields, so equal instances share a hash.
 */
package app.work.db;

import g2.g_2;
import g2.x_2;
import g2.y_2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class WorkSpecBuilder {

    public g_2 inputData;

    public ArrayList outputs;

    public int runAttemptCount;

    public String id;

    public x_2 state;

    public ArrayList tags;

    /**
     * id must hold a UUID string, or UUID.fromString throws. Only the first output is passed on,
     * and any further outputs are ignored.
     */
    public final y_2 toWorkInfo() {
        final List list = this.outputs;
        g_2 input = (list == null || list.isEmpty()) ? g_2.c : (g_2) this.outputs.get(0);
        return new y_2(UUID.fromString(this.id), this.state, this.inputData, this.tags, input, this.runAttemptCount);
    }

    @Override
    public final boolean equals(Object object) {
        boolean equal = true;
        if (this == object) {
            return true;
        }
        if (!(object instanceof WorkSpecBuilder)) {
            return false;
        }
        WorkSpecBuilder other = (WorkSpecBuilder) object;
        if (this.runAttemptCount != other.runAttemptCount) {
            return false;
        }
        String id = this.id;
        if (id != null ? !id.equals(other.id) : other.id != null) {
            return false;
        }
        if (this.state != other.state) {
            return false;
        }
        g_2 inputMerger = this.inputData;
        if (inputMerger != null ? !inputMerger.equals(other.inputData) : other.inputData != null) {
            return false;
        }
        List tags = this.tags;
        if (tags != null ? !tags.equals(other.tags) : other.tags != null) {
            return false;
        }
        List uniqueWorkNames = this.outputs;
        ArrayList prerequisites = other.outputs;
        // Null outputs equal only null outputs; otherwise List.equals compares the elements one by
        // one, in order.
        if (uniqueWorkNames != null) {
            equal = uniqueWorkNames.equals(prerequisites);
        } else if (prerequisites != null) {
            equal = false;
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        String id = this.id;
        // Fields fold in as id, state, inputData, runAttemptCount, tags, then outputs, with each
        // step multiplied by 31 and a null field counting 0. With every field null and
        // runAttemptCount 2, the hash is (2*31)*31 = 1922.
        int hashCode = (id != null ? id.hashCode() : 0) * 31;
        x_2 state = this.state;
        int hashCode2 = (hashCode + (state != null ? state.hashCode() : 0)) * 31;
        g_2 inputMerger = this.inputData;
        int hashCode3 = ((((hashCode2 + (inputMerger != null ? inputMerger.hashCode() : 0)) * 31) + this.runAttemptCount) * 31);
        List tags = this.tags;
        int hashCode4 = (hashCode3 + (tags != null ? tags.hashCode() : 0)) * 31;
        List uniqueWorkNames = this.outputs;
        return hashCode4 + (uniqueWorkNames != null ? uniqueWorkNames.hashCode() : 0);
    }
}
