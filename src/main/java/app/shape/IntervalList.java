/*
 * Keeps CursorState entries as a sorted list of index ranges, each running from column to row
 * inclusive, and returns a one-index entry for a requested index by binary search, splitting any
 * range that contains it.
 */
package app.shape;

import java.util.ArrayList;

public final class IntervalList extends ArrayList 
{
  public final CursorState claimIndex(int pIndex)
  {
	CursorState localCursorState = null;

    if (size() == 0) {
      localCursorState = new CursorState(pIndex);
      add(localCursorState);

      return localCursorState;
    }

    int low=0;
    int high = size() - 1;
    int medium = 0;

    while (low <= high) {
      medium = (low + high) / 2;
      localCursorState = (CursorState)get(medium);

      if (pIndex > localCursorState.row) {
        low = medium + 1;
      }
      else if (pIndex < localCursorState.column) {
        high = medium - 1;
      }
      else {
        // A hit splits the range around pIndex: for [3,8] and pIndex 5, startPos 2 gives [3,4]
        // inserted at medium, endPos 3 gives [6,8] placed after the found entry, which shrinks to
        // [5,5].
        int startPos = pIndex - localCursorState.column;
        int endPos = localCursorState.row - pIndex;
        int tmpPos = medium;

        if (startPos > 0) {
          CursorState startCursorState = new CursorState(localCursorState.column); 
          startCursorState.row =  startCursorState.column + startPos - 1;

          startCursorState.copyFrom(localCursorState);
          add(medium, startCursorState);
          tmpPos++;
        }

        if (endPos > 0) {
          CursorState end = new CursorState(pIndex + 1);
          end.row = end.column + endPos - 1;

          end.copyFrom(localCursorState);
          int tmp = tmpPos + 1;
          add(tmp, end);
        }

        localCursorState.column = pIndex;
        localCursorState.row = pIndex; 

        return localCursorState;
      }
    }

    // On a miss, medium is the last entry probed; the new entry goes after it when that entry
    // starts below pIndex, so the list stays ordered.
    int insertPos = medium;
    if ((localCursorState != null) && (localCursorState.column < pIndex)) {
      insertPos++;
    }

    localCursorState = new CursorState(pIndex);
    add(insertPos, localCursorState);

    return localCursorState; 
  }
}
