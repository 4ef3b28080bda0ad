/*
 * Base subtitle decoder that pools ten input buffers and two output buffers and hands queued input
 * to a subclass in time order as playback advances. A caller takes one input buffer, fills it and
 * submits it before taking another. Decode-only buffers go straight back to the pool, and all
 * others enter a priority queue ordered by end-of-stream, time and submission order.
 * dequeueOutputBuffer drains entries whose time is at or before positionUs, returning an output
 * once the subclass reports a new subtitle or end of stream is reached. Output buffers come back
 * through their release callback, and flush returns every input buffer and resets both counters.
 */
package app.subtitle;

import text.DecoderInputBuffer;
import text.DecoderOutputBuffer;
import text.Subtitle;
import text.SubtitleDecoder;

import util.Assertions;
import util.ObjectUtil;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import decoder.ReleaseCallbacks;

abstract class QueuedSubtitleDecoder implements SubtitleDecoder {
    /**
     * Breaks ties between buffers with equal timeUs so they leave the queue in submission order;
     * flush resets it to 0.
     */
    private long sequenceNumber;
    private long positionUs;
    /**
     * The one buffer handed out and not yet submitted; while it is non-null, dequeueInputBuffer
     * fails its state check.
     */
    private QueuedSubtitleDecoder.QueuedInputBuffer currentInputBuffer;
    private final ArrayDeque availableInputBuffers = new ArrayDeque();
    private final ArrayDeque availableOutputBuffers;
    private final PriorityQueue queuedInputBuffers;

    public QueuedSubtitleDecoder() {
        int i;
        // The pools are fixed at ten inputs and two outputs; nothing else is allocated, so dequeue
        // methods return null when a pool runs dry.
        for(i = 0; i < 10; ++i) {
            this.availableInputBuffers.add(new QueuedSubtitleDecoder.QueuedInputBuffer());
        }

        this.availableOutputBuffers = new ArrayDeque();

        for(i = 0; i < 2; ++i) {
            // Each output buffer's releaseToPool calls back into releaseOutputBuffer, which clears
            // it and returns it to this pool.
            this.availableOutputBuffers.add(new QueuedSubtitleDecoder.ReleasableOutputBuffer(
                    outputBuffer -> this.releaseOutputBuffer((DecoderOutputBuffer) outputBuffer)));
        }

        this.queuedInputBuffers = new PriorityQueue();
    }

    protected abstract boolean isNewSubtitleAvailable();

    protected final long getPositionUs() {
        return this.positionUs;
    }

    protected abstract Subtitle createSubtitle();

    protected abstract void decode(DecoderInputBuffer inputBuffer);

    @Override
    public DecoderInputBuffer dequeueInputBuffer() {
        Assertions.checkState(this.currentInputBuffer == null);
        if (this.availableInputBuffers.isEmpty()) {
            return null;
        } else {
            QueuedSubtitleDecoder.QueuedInputBuffer inputBuffer = (QueuedSubtitleDecoder.QueuedInputBuffer)this.availableInputBuffers.pollFirst();
            return this.currentInputBuffer = inputBuffer;
        }
    }

    @Override
    public void queueInputBuffer(Object inputBuffer) {
        this.submitInputBuffer((DecoderInputBuffer) inputBuffer);
    }

    /**
     * Returns null when both output buffers are out.
     */
    protected final DecoderOutputBuffer takeOutputBuffer() {
        return (DecoderOutputBuffer)this.availableOutputBuffers.pollFirst();
    }

    @Override
    public DecoderOutputBuffer dequeueOutputBuffer() {
        // With no free output buffer, queued input is left untouched until one is released.
        if (this.availableOutputBuffers.isEmpty()) {
            return null;
        } else {
            // With positionUs 5000 and queued times 1000, 3000 and 8000, the loop processes 1000
            // and then 3000 until one of them yields a subtitle, and 8000 waits for a later
            // position.
            while(!this.queuedInputBuffers.isEmpty() && (ObjectUtil.castNonNull((QueuedSubtitleDecoder.QueuedInputBuffer)this.queuedInputBuffers.peek())).timeUs <= this.positionUs) {
                QueuedSubtitleDecoder.QueuedInputBuffer inputBuffer = ObjectUtil.castNonNull((QueuedSubtitleDecoder.QueuedInputBuffer)this.queuedInputBuffers.poll());
                DecoderOutputBuffer outputBuffer;
                // An end-of-stream input produces an output marked with flag 4 and no subtitle; it
                // sorts after every other buffer, so it comes out only once none remain ahead of
                // it.
                if (inputBuffer.isEndOfStream()) {
                    outputBuffer = ObjectUtil.castNonNull((DecoderOutputBuffer)this.availableOutputBuffers.pollFirst());
                    outputBuffer.addFlag(4);
                    this.releaseInputBuffer(inputBuffer);
                    return outputBuffer;
                }

                // Inputs that do not complete a new subtitle are recycled, and the loop moves on
                // to the next due buffer.
                this.decode(inputBuffer);
                if (this.isNewSubtitleAvailable()) {
                    Subtitle subtitle = this.createSubtitle();
                    outputBuffer = ObjectUtil.castNonNull((DecoderOutputBuffer)this.availableOutputBuffers.pollFirst());
                    outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                    this.releaseInputBuffer(inputBuffer);
                    return outputBuffer;
                }

                this.releaseInputBuffer(inputBuffer);
            }

            return null;
        }
    }

    @Override
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    public void submitInputBuffer(DecoderInputBuffer inputBuffer) {
        // Only the buffer from the last dequeueInputBuffer call may be submitted.
        Assertions.checkArgument(inputBuffer == this.currentInputBuffer);
        QueuedSubtitleDecoder.QueuedInputBuffer queuedInputBuffer = (QueuedSubtitleDecoder.QueuedInputBuffer)inputBuffer;
        if (queuedInputBuffer.isDecodeOnly()) {
            this.releaseInputBuffer(queuedInputBuffer);
        } else {
            // Post-increment, so the first buffer after construction or a flush gets sequence
            // number 0.
            queuedInputBuffer.sequenceNumber = this.sequenceNumber++;
            this.queuedInputBuffers.add(queuedInputBuffer);
        }

        this.currentInputBuffer = null;
    }

    protected void releaseOutputBuffer(DecoderOutputBuffer outputBuffer) {
        outputBuffer.clear();
        this.availableOutputBuffers.add(outputBuffer);
    }

    @Override
    public void flush() {
        // Output buffers already handed out are not reclaimed here; they return through their
        // callback. A buffer that was dequeued but not submitted is recycled, so submitting it
        // afterwards fails the argument check.
        this.sequenceNumber = 0L;
        this.positionUs = 0L;

        while(!this.queuedInputBuffers.isEmpty()) {
            this.releaseInputBuffer(ObjectUtil.castNonNull((QueuedSubtitleDecoder.QueuedInputBuffer)this.queuedInputBuffers.poll()));
        }

        if (this.currentInputBuffer != null) {
            this.releaseInputBuffer(this.currentInputBuffer);
            this.currentInputBuffer = null;
        }

    }

    @Override
    public void release() {
    }

    private void releaseInputBuffer(QueuedSubtitleDecoder.QueuedInputBuffer inputBuffer) {
        inputBuffer.clear();
        this.availableInputBuffers.add(inputBuffer);
    }

    private static final class QueuedInputBuffer extends DecoderInputBuffer implements Comparable<QueuedSubtitleDecoder.QueuedInputBuffer> {
        private long sequenceNumber;

        @Override
        public int compareTo(QueuedSubtitleDecoder.QueuedInputBuffer other) {
            // End-of-stream buffers sort after all others whatever their time.
            if (this.isEndOfStream() != other.isEndOfStream()) {
                return this.isEndOfStream() ? 1 : -1;
            } else {
                // Equal times fall back to sequence numbers: times 2000 and 2000 with sequence
                // numbers 3 and 5 give delta -2, mapped to -1, so the buffer submitted first comes
                // out first.
                long delta = this.timeUs - other.timeUs;
                if (delta == 0L) {
                    delta = this.sequenceNumber - other.sequenceNumber;
                    if (delta == 0L) {
                        return 0;
                    }
                }

                return delta > 0L ? 1 : -1;
            }
        }
    }

    private static final class ReleasableOutputBuffer extends DecoderOutputBuffer {
        private ReleaseCallbacks.Owner releaser;

        public ReleasableOutputBuffer(ReleaseCallbacks.Owner releaser) {
            this.releaser = releaser;
        }

        @Override
        public final void releaseToPool() {
            this.releaser.releaseOutputBuffer(this);
        }
    }
}
