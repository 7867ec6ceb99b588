/*
 * Sorts route points held as double arrays by slot 2 alone, e.g. indices 3.0 and 5.0 give -1, so
 * 3.0 sorts first; the other slots are never read.
 */
package app;

import java.util.Comparator;

/**
 * Orders arrays ascending by element 2 only (a point's index in its route), so each array needs at
 * least three elements. A NaN compares equal to everything.
 */
public final class PointIndexComparator implements Comparator<double[]> {
   @Override
   public int compare(double[] first, double[] second) {
      int result;
      if (first[2] > second[2]) {
         result = 1;
      } else if (first[2] < second[2]) {
         result = -1;
      } else {
         result = 0;
      }

      return result;
   }
}
