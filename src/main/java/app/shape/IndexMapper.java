/*
 * Maps positions by a fixed step. indexOf returns the step for any index, combine scales an
 * inclusive count by it, and reset rewrites a three-int state array in place. reset keeps slot 0
 * as a main index and always leaves slots 1 and 2 summing to the step.
 */
package app.shape;

public final class IndexMapper implements CellIndex {
	   public final int step;

	   public IndexMapper(int step) {
	      this.step = step;
	   }

	   @Override
	   public final int indexOf(int index) {
	      return this.step;
	   }

	   @Override
	   public final int combine(int innerCount, int outerCount) {
	      // Counts innerCount through outerCount inclusively, then multiplies; inner 2, outer 5,
	      // step 3 gives 4 * 3 = 12.
	      return (outerCount - innerCount + 1) * this.step;
	   }

	   @Override
	   public final void reset(int[] state) {
	      int mainIndex  = state[0];
	      int optionalOffset  = state[2];
	      int span;
	      int stepSize;
	      int remainder;
	      // A negative slot 2 reaches backwards past slot 1, and span is how far it goes beyond
	      // it.
	      if (optionalOffset< 0) {
	         span = -optionalOffset - state[1];
	         // When slot 1 already covers that reach, the leftover becomes a non-negative slot 2
	         // and the forward branch finishes the work.
	         if (span<= 0) {
	            state[2] = -span;
	            state[1] = 0;
	            this.reset(state);
	            return;
	         }

	         stepSize = this.step;
	         // A zero step would divide by zero below, so slots 1 and 2 are both set to 0.
	         if (stepSize == 0) {
	            state[0] = mainIndex;
	            state[1] = 0;
	            state[2] = this.step;
	            return;
	         }

	         remainder = (span - 1) / stepSize;
	         // remainder counts whole steps crossed; a main index that cannot go back that far is
	         // clamped to 0.
	         if (mainIndex<= remainder) {
	            state[0] = 0;
	            state[1] = 0;
	            state[2] = this.step;
	            return;
	         }

	         // For example, step 4 with state {5, 1, -6}: span 5, remainder 1, rest 1, giving {3,
	         // 3, 1}.
	         int rest = span - remainder * stepSize;
	         state[0] = mainIndex - remainder - 1;
	         state[1] = stepSize - rest;
	         state[2] = rest;
	      } else {
	         span = state[1] + optionalOffset;
	         stepSize = this.step;
	         if (stepSize == 0) {
	            state[0] = mainIndex - 1;
	            state[1] = span;
	            state[2] = -span;
	            return;
	         }

	         // For example, step 4 with {2, 3, 2}: span 5, remainder 1, rest 1, giving {3, 1, 3}.
	         remainder = (span - 1) / stepSize;
	         int rest = span - remainder * stepSize;
	         state[0] = mainIndex + remainder;
	         state[1] = rest;
	         state[2] = stepSize - rest;
	      }

	   }
	}
