package callbacks

import kotlinx.coroutines.sync.SemaphoreSegment

/**
 * Reference to the semaphore's `createSegment`: builds the segment with the given id that follows [prev].
 */
internal class SemaphoreSegmentCreatorAlt : kotlin.jvm.functions.Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
 /**
  * As in the other creator, 0 is passed as the third argument.
  */
 override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(id, prev, 0)
}
