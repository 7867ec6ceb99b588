package app;

import java.util.Comparator;

/**
 * Orders arrays ascending by element 2 only, so each array needs at least three elements. A NaN
 * compares equal to everything.
 */
public final class TimeComparator implements Comparator<double[]> {
   @Override
   public int compare(double[] first, double[] second) {
      double[] firstValues = (double[])first;
      double[] secondValues = (double[])second;
      int result;
      if (firstValues[2] > secondValues[2]) {
         result = 1;
      } else if (firstValues[2] < secondValues[2]) {
         result = -1;
      } else {
         result = 0;
      }

      return result;
   }
}
