/*
 * Sorts arrays in place with one quicksort scheme, repeated for int, long, byte and double and for
 * rows of a double matrix keyed by column 0, column 1 or a chosen column. It also has helpers that
 * check order, sort columns within blocks of rows and merge blocks by median. Each sortX entry
 * calls its quickSortX on the full index range. That picks a pivot value with pivotX, splits the
 * range with partitionX into values below the pivot followed by values at or above it, and
 * recurses into both parts. A pivot index of -1 means every value in the range is equal, and that
 * ends the recursion.
 */
package Tool;

public class Quicksort {

    public static void main(String[] args) {
        double[][] testd2 = {
                {0.5, 1.5, 0},
                {0.1, 1.9, 1},
                {0.2, 1.8, 2},
                {0.9, 1.1, 0},
                {0.7, 1.3, 1},
                {0.01, 1.99, 2},
                {0.3, 1.7, 0},
                {0.02, 1.98, 1}
        };
        // Orders the rows by column 0 ascending, so 0.01 comes first and 0.9 last, and each row
        // moves whole.
        sortDouble2_x(testd2, 0);

        PlotTools.Array2(testd2);
    }

    /**
     * Returns true when the array is non-decreasing or non-increasing; arrays of length 0 or 1,
     * and all-equal arrays, count as both. Comparisons with NaN are false, so a NaN never clears
     * either flag.
     */
    public static boolean SortCheck(double[] array){
        boolean ret;
        boolean ascending = true;
        boolean descending = true;
        for(int i = 0; i < array.length-1 ;i++){
            if( array[i]> array[i+1] )
                ascending = false;
            if( array[i]< array[i+1] )
                descending = false;
        }
        if(ascending || descending){
            ret = true;
        }else{
            ret = false;
        }
        return ret;
    }

    /**
     * Treats the first rep*num rows as rep consecutive blocks of num rows and sorts each column of
     * each block on its own, so values leave their rows. With rep = 2 and num = 3, column j of
     * rows 0..2 and column j of rows 3..5 are sorted separately. The column count comes from row
     * 0.
     */
    public static void PartialSort(double[][] array, int rep, int num){
        int counter =0;
        double[] tmp = new double[num];

        for(int i = 0; i < rep ;i++){
            for(int j = 0; j < array[0].length ;j++) {
                for (int k = 0; k < num; k++) {
                    tmp[k] = array[i * num + k][j];
                }
                sortDouble(tmp);
                for(int k=0; k< num; k++){
                    array[i*num+k][j] = tmp[k];
                }
            }

        }
    }

    /**
     * Builds num rows where cell [i][j] is the result of Tools.Median over rep values taken from
     * rows i, num + i, 2*num + i and so on, which is the same position in each block; with num = 3
     * and rep = 2, row 1 draws from rows 1 and 4.
     */
    public static double[][] CombineArray(double[][] array, int rep, int num) {
        double[][] ret = new double[num][array[0].length];
        double[] tmp = new double[rep];

        for (int i = 0; i < num; i++) {

            for(int j = 0; j < array[0].length ;j++) {
                for (int k = 0; k < rep; k++) {
                    tmp[k] = array[num *k +i][j];
                }
                ret[i][j] = Tools.Median(tmp);
            }

        }
        return ret;
    }


    // index of the larger of the first two distinct values in a[i..j], or -1 if all are equal
    public static int pivot(int[] a, int i, int j)
    {
        int k = i + 1;
        while (k <= j && a[i] == a[k]) {
            k++;
        }
        // Every value in a[i..j] equals a[i], including a one-element or empty range, so there is
        // nothing to split.
        if (k > j) {
            return -1;
        }
        // a[k] differs from a[i], so >= here means strictly greater. Choosing the larger value
        // puts the smaller one left of the split and the pivot itself right of it, so both
        // recursive ranges shrink.
        if (a[i] >= a[k]) {
            return i;
        }
        return k;
    }
    /**
     * Moves values below x to the front of a[i..j] and values at or above x to the back, swapping
     * pairs found by two scans from the ends; returns the first index of the upper part.
     */
    public static int partition(int[] a, int i, int j, int x)
    {
        int l = i;
        int r = j;
        while (l <= r) {
            // The bounds checks stop each scan at the end of the range when no value qualifies.
            while (l <= j && a[l] < x) {
                l++;
            }
            while (r >= i && a[r] >= x) {
                r--;
            }
            if (l > r) {
                break;
            }
            int t = a[l];
            a[l] = a[r];
            a[r] = t;
            l++;
            r--;
        }
        return l;
    }
    public static void quickSort(int[] a, int i, int j)
    {
        // A single element is already sorted; an empty range (j = i - 1, as from an empty array)
        // falls through to pivot, which returns -1 without reading the array.
        if (i == j) {
            return;
        }

        int p = pivot(a, i, j);
        if (p != -1) {
            int k = partition(a, i, j, a[p]);
            // k - 1 >= i and k <= j hold because the pivot rule leaves both parts non-empty.
            quickSort(a, i, k - 1);
            quickSort(a, k, j);
        }
    }
    public static void sort(int[] a)
    {
        quickSort(a, 0, a.length - 1);
    }
    public static int pivotLong(long[] a, int i, int j)
    {
        int k = i + 1;
        while (k <= j && a[i] == a[k]) {
            k++;
        }
        if (k > j) {
            return -1;
        }
        if (a[i] >= a[k]) {
            return i;
        }
        return k;
    }
    public static int partitionLong(long[] a, int i, int j, long x)
    {
        int l = i;
        int r = j;
        while (l <= r) {
            while (l <= j && a[l] < x) {
                l++;
            }
            while (r >= i && a[r] >= x) {
                r--;
            }
            if (l > r) {
                break;
            }
            long t = a[l];
            a[l] = a[r];
            a[r] = t;
            l++;
            r--;
        }
        return l;
    }
    /**
     * Same recursion as quickSort, over long values; only the element type differs.
     */
    public static void quickSortLong(long[] a, int i, int j)
    {
        if (i == j) {
            return;
        }

        int p = pivotLong(a, i, j);
        if (p != -1) {
            int k = partitionLong(a, i, j, a[p]);
            quickSortLong(a, i, k - 1);
            quickSortLong(a, k, j);
        }
    }
    public static void sortLong(long[] a)
    {
        quickSortLong(a, 0, a.length - 1);
    }
    public static int pivotByte(byte[] a, int i, int j)
    {
        int k = i + 1;
        while (k <= j && a[i] == a[k]) {
            k++;
        }
        if (k > j) {
            return -1;
        }
        if (a[i] >= a[k]) {
            return i;
        }
        return k;
    }
    /**
     * Values compare as signed bytes, so -128 sorts first and 127 last.
     */
    public static int partitionByte(byte[] a, int i, int j, byte x)
    {
        int l = i;
        int r = j;
        while (l <= r) {
            while (l <= j && a[l] < x) {
                l++;
            }
            while (r >= i && a[r] >= x) {
                r--;
            }
            if (l > r) {
                break;
            }
            byte t = a[l];
            a[l] = a[r];
            a[r] = t;
            l++;
            r--;
        }
        return l;
    }
    public static void quickSortByte(byte[] a, int i, int j)
    {
        if (i == j) {
            return;
        }

        int p = pivotByte(a, i, j);
        if (p != -1) {
            int k = partitionByte(a, i, j, a[p]);
            quickSortByte(a, i, k - 1);
            quickSortByte(a, k, j);
        }
    }
    public static void sortByte(byte[] a)
    {
        quickSortByte(a, 0, a.length - 1);
    }
    /**
     * -0.0 and 0.0 compare equal here, so their relative order is not fixed.
     */
    public static int pivotDouble(double[] a, int i, int j)
    {
        int k = i + 1;
        while (k <= j && a[i] == a[k]) {
            k++;
        }
        if (k > j) {
            return -1;
        }
        if (a[i] >= a[k]) {
            return i;
        }
        return k;
    }
    public static int partitionDouble(double[] a, int i, int j, double x)
    {
        int l = i;
        int r = j;
        while (l <= r) {
            while (l <= j && a[l] < x) {
                l++;
            }
            while (r >= i && a[r] >= x) {
                r--;
            }
            if (l > r) {
                break;
            }
            double t = a[l];
            a[l] = a[r];
            a[r] = t;
            l++;
            r--;
        }
        return l;
    }
    public static void quickSortDouble(double[] a, int i, int j)
    {
        if (i == j) {
            return;
        }

        int p = pivotDouble(a, i, j);
        if (p != -1) {
            int k = partitionDouble(a, i, j, a[p]);
            quickSortDouble(a, i, k - 1);
            quickSortDouble(a, k, j);
        }
    }
    public static void sortDouble(double[] a)
    {
        quickSortDouble(a, 0, a.length - 1);
    }
    /**
     * Compares rows by column 0 only.
     */
    public static int pivotDouble2_1(double[][] a, int i, int j)
    {
        int k = i + 1;
        while (k <= j && a[i][0] == a[k][0]) {
            k++;
        }
        if (k > j) {
            return -1;
        }
        if (a[i][0] >= a[k][0]) {
            return i;
        }
        return k;
    }
    public static int partitionDouble2_1(double[][] a, int i, int j, double x)
    {
        int l = i;
        int r = j;
        while (l <= r) {
            while (l <= j && a[l][0] < x) {
                l++;
            }
            while (r >= i && a[r][0] >= x) {
                r--;
            }
            if (l > r) {
                break;
            }
            // Only columns 0 and 1 are exchanged between the two rows; any further columns keep
            // their positions.
            double t = a[l][0];
            double t2 = a[l][1];
            a[l][0] = a[r][0];
            a[l][1] = a[r][1];
            a[r][0] = t;
            a[r][1] = t2;
            l++;
            r--;
        }
        return l;
    }
    public static void quickSortDouble2_1(double[][] a, int i, int j)
    {
        if (i == j) {
            return;
        }

        int p = pivotDouble2_1(a, i, j);
        if (p != -1) {
            int k = partitionDouble2_1(a, i, j, a[p][0]);
            quickSortDouble2_1(a, i, k - 1);
            quickSortDouble2_1(a, k, j);
        }
    }
    public static void sortDouble2_1(double[][] a)
    {
        quickSortDouble2_1(a, 0, a.length - 1);
    }

/**
 * Same as pivotDouble2_1 but keyed on column 1.
 */
public static int pivotDouble2_2(double[][] a, int i, int j)
{
    int k = i + 1;
    while (k <= j && a[i][1] == a[k][1]) {
        k++;
    }
    if (k > j) {
        return -1;
    }
    if (a[i][1] >= a[k][1]) {
        return i;
    }
    return k;
}
    public static int partitionDouble2_2(double[][] a, int i, int j, double x)
    {
        int l = i;
        int r = j;
        while (l <= r) {
            while (l <= j && a[l][1] < x) {
                l++;
            }
            while (r >= i && a[r][1] >= x) {
                r--;
            }
            if (l > r) {
                break;
            }
            // Swaps columns 1 and 0 together, so each pair stays in one row while ordering by
            // column 1.
            double t = a[l][1];
            double t2 = a[l][0];
            a[l][1] = a[r][1];
            a[l][0] = a[r][0];
            a[r][1] = t;
            a[r][0] = t2;
            l++;
            r--;
        }
        return l;
    }
    public static void quickSortDouble2_2(double[][] a, int i, int j)
    {
        if (i == j) {
            return;
        }

        int p = pivotDouble2_2(a, i, j);
        if (p != -1) {
            int k = partitionDouble2_2(a, i, j, a[p][1]);
            quickSortDouble2_2(a, i, k - 1);
            quickSortDouble2_2(a, k, j);
        }
    }
    public static void sortDouble2_2(double[][] a)
    {
        quickSortDouble2_2(a, 0, a.length - 1);
    }

    /**
     * The key column x must exist in every row of the range.
     */
    public static int pivotDouble2_x(double[][] a, int i, int j, int x)
    {
        int k = i + 1;
        while (k <= j && a[i][x] == a[k][x]) {
            k++;
        }
        if (k > j) {
            return -1;
        }
        if (a[i][x] >= a[k][x]) {
            return i;
        }
        return k;
    }
    public static int partitionDouble2_x(double[][] a, int i, int j, double x, int y)
    {
        int l = i;
        int r = j;
        while (l <= r) {
            while (l <= j && a[l][y] < x) {
                l++;
            }
            while (r >= i && a[r][y] >= x) {
                r--;
            }
            if (l > r) {
                break;
            }

            // swap whole rows
            for(int z = 0; z < a[l].length; z++) {
                double t = a[l][z];
                a[l][z] = a[r][z];
                a[r][z] = t;
            }
            l++;
            r--;
        }
        return l;
    }
    public static void quickSortDouble2_x(double[][] a, int i, int j, int x)
    {
        if (i == j) {
            return;
        }

        int p = pivotDouble2_x(a, i, j, x);
        if (p != -1) {
            // The pivot value is read before partitioning moves rows, so later swaps do not change
            // it.
            int k = partitionDouble2_x(a, i, j, a[p][x], x);
            quickSortDouble2_x(a, i, k - 1, x);
            quickSortDouble2_x(a, k, j, x);
        }
    }
    public static void sortDouble2_x(double[][] a, int x)
    {
        quickSortDouble2_x(a, 0, a.length - 1, x);
    }
}
