/*
 * Computes binomial coefficients by summing log factor ratios and exponentiating, either for one N
 * or for every row 0..N, and derives the margins and proportions of a 2x2 count table; main builds
 * both tables for N = 10 and plots them.
 */
package Tool;

public class PowerTools {
    public static void main(String[] args) {
        int[] array ={40, 60,50,50};
        int N = 10;
        double[] CombiLog =CombiLogArray(N);
        double[][] CombiLogDf2 =CombiLogArrayDf2(N);

        PlotTools.Array(CombiLog);
        PlotTools.Array2(CombiLogDf2);
        return;
    }

    public static double[] CalcLikeH0H1fromProb2x2(int[] array, double[] CombiLog){
        double[] ret = new double[2];
        //array:= {a, b, c, d}
        int a = array[0];
        int b = array[1];
        int c = array[2];
        int d = array[3];
        int R1 = a + b;
        int R2 = c + d;
        int C1 = a + c;
        int C2 = b + d;
        int N =  R1 + R2;

        //overall and per-row proportions
        double p = ((double) C1) / N;
        double p1 = ((double) a) / R1;
        double p2 = ((double) c) / R2;
        return ret;
    }

    /**
     * Row i holds C(i, k) for k = 0..i, which makes a jagged triangle; for i = 4, k = 2 the sum is
     * log 4 + log 3 - log 1 - log 2, and exp turns it into 6, held as a double.
     */
    public static double[][] CombiLogArrayDf2(int N){
        double[][]ret = new double[N+1][];

        for(int i = 0; i <= N; i++) {
            ret[i]=new double[i+1];
            for (int k = 0; k <= i; k++) {
                ret[i][k]+=0;
                for(int j=1; j<= k; j++){
                    //100_C_2 = P1 * P2 / P3   = 100 * 99 / 2
                    ret[i][k] += Math.log( (i+1)-j ) - Math.log(j) ;
                }
                ret[i][k] = Math.exp(ret[i][k]);
            }
        }

        return ret;
    }
        /**
         * Gives C(N, k) for a fixed N; for N = 10, k = 3 the result is 10*9*8 / (1*2*3) = 120.
         */
        public static double[] CombiLogArray(int N){
        double[]ret = new double[N+1];

            for (int k = 0; k <= N; k++) {
                ret[k]+=0;
                for(int j=1; j<= k; j++){
                    //100_C_2 = P1 * P2 / P3   = 100 * 99 / 2
                    ret[k] += Math.log( ((double)N) - ((double)j)+1 ) - Math.log(j) ;
                }
                ret[k] = Math.exp(ret[k]);
            }
            return ret;
    }
}
