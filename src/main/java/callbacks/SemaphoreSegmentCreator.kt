package callbacks

import kotlinx.coroutines.sync.SemaphoreSegment

/**
 * Reference to the semaphore's `createSegment`: builds the segment with the given id that follows [prev].
 */
internal class SemaphoreSegmentCreator : kotlin.jvm.functions.Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
 /**
  * Every segment is built with 0 as its third argument, whatever the id.
  */
 override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(id, prev, 0)
}
