/*
 * Function reference that builds a new SemaphoreSegment from an id and the previous segment,
 * exposed as the shared CREATE_SEGMENT instance.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.sync.SemaphoreKt;

public final class SegmentFactory extends FunctionReferenceImpl implements Function2 {
   public static final SegmentFactory CREATE_SEGMENT = new SegmentFactory(2, SemaphoreKt.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

   public SegmentFactory(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // The id arrives boxed and is unboxed through Number. Every new segment gets 0 as its third
      // constructor argument.
      long id = ((Number) p0).longValue();
      SemaphoreSegment prev = (SemaphoreSegment) p1;
      return new SemaphoreSegment(id, prev, 0);
   }
}
