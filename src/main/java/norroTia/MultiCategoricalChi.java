package norroTia;

import DordeVio.MiscUtilX;

/**
 * Category Chi Square for any order of the SNPs matrix data.
 * Calculates chisquare already (correcting N related), for only (n1-1)(n2-1)(nN-1) degree of freedom
 *
 */
public class MultiCategoricalChi {//data: matrix

	//カテゴリーカイ乗計算用
	int[][] data;							//データ行列 N*k行列
	int nlin;								//N
	int ncol;								//k
	int[] ncat;							//k
	int[][] colfreq;					//(ncol, 各列のレベル数)
	int[][][] count;					//(nummultcat, ncol+1, 1)
	int N;									//total number of rows
	double rk;	//r square
	double chik;	//chi square

	/**
	 * Category Chi Square for any order of the SNPs matrix data.
	 * Calculates chisquare already (correcting N related), for only (n1-1)(n2-1)(nN-1) degree of freedom
	 * @param source	行: taxa   列: discrete level
	*/
	public MultiCategoricalChi(int[][] source) {
		data = MiscUtilX.DeepCopyInt2(source);
		nlin = data.length;
		// At least one row is needed, and every row must have as many columns as the first.
		ncol = data[0].length;
		int[] colmin = new int[ncol];
		int[] colmax = new int[ncol];
		N = data.length;
		//とりあえず確認
		int nummultcat = 1; //multi categorical type total number

		for(int i=0; i<data.length; i++) {     			//1行毎
			for(int j=0; j<data[i].length; j++) {  	//1列毎
				if(i==0) {
					colmin[j] = data[i][j];
					colmax[j] = data[i][j];
				}else {
					if(colmin[j]>data[i][j]) {
						colmin[j] = data[i][j];
					}
					if(colmax[j]<data[i][j]) {
						colmax[j] = data[i][j];
					}
				}
			}
		}
		//行列の大きさを見つける
		//カテゴリを確認して、その大きさにする。
		colfreq = new int[ncol][0];
		for(int i=0; i<colfreq.length; i++) {
			// Levels run from the column minimum to its maximum, including values that never
			// occur. Storing value - min also lets negative codes serve as indices.
			colfreq[i] = new int[colmax[i]-colmin[i]+1]; //col max = 2 and col min = 0 => 3 level (0,1,2)
			nummultcat = nummultcat*colfreq[i].length; //全カテゴリの組み合わせ数
		}

		//Multi Categorical Chi for SNPs or any
		//カテゴリと個数の数え上げ
		count = new int[nummultcat][ncol+1][1];

		//各列の位取り
		int[] kurai = new int[ncol];
		kurai[0] = 1;
		for(int i=1; i<kurai.length; i++) {
			// These are mixed-radix place values. Three columns with levels 0..2 give kurai 1, 3,
			// 9, so row {2, 0, 1} is serial 2 + 0 + 9 = 11 of 27. The table grows as the product
			// of level counts, so 20 binary columns already need 2^20 cells.
			kurai[i] = kurai[i-1] * (colmax[i-1]-colmin[i-1]+1);
		}
		//table allelic combination

		int[] multtype = new int[ncol];

		for(int i=0; i<data.length; i++) {     			//1行毎
			for(int j=0; j<data[i].length; j++) {  	//1列（タイプ）毎
				colfreq[j][data[i][j]-colmin[j]]++;
				//multiを直列に生成
				multtype[j] = data[i][j]-colmin[j]; //ここでもズラしたtypeを使う。
			}
			//serial: 各列のtypeを位取りで並べた番号
			int serial = 0;
			for(int j=0; j<multtype.length; j++) {
				serial = serial+ kurai[j]*(multtype[j]);
			}
			//上で設定されたmultitypeをいれる
			for(int j=0; j<count[serial].length-1; j++) {  //最後の要素は個数に使う
				// Slots 0..ncol-1 hold each column's level, rewritten with the same values on
				// every repeat. Slot ncol holds the row count.
				count[serial][j][0]  = multtype[j];
			}
			//出現数を数える
			count[serial][ncol][0]++;
		}

		//現段階では全ての数え上げが終わっている。colfreqはallele freq. countは多遺伝子数え上げ。

		//算定
		rk = -1; //1引いて。

		chik = 0;

		// At least two columns are needed, since a single column makes k infinite. For input like
		// dataA, all eight combinations at 1/8 with halves in each column give terms of 1/8, so rk
		// = 0.
		double k = (double)1/(ncol-1); //自由度は1引く
		//たとえば、3マーカーならば1/2

		for(int i=0; i<count.length; i++) {
			// Skipping empty cells keeps log(0) out, and their term would be zero anyway.
			if(count[i][ncol][0]!=0) {
				// Each term is p^(1+k) divided by the product of the column frequencies raised to
				// k. With two columns k = 1, so rk is chi-square over N and chik is the
				// chi-square.
				double elem = (1+k)*Math.log((double)count[i][ncol][0]/(double)N);

				//次のものを引く。
				for(int j=0; j<count[i].length-1; j++) {  //最後のN以外を引く
					elem = elem - k*(Math.log((double)colfreq[j][count[i][j][0]]/(double)N));
				}
				// Summing logs and taking exp once avoids multiplying many small frequencies
				// directly.
				rk = rk+Math.exp(elem);
			}
		}
		chik = rk * (double)N;

	}

	public static void main(String args[]) {
		int[][] dataA = {
				{0, 0, 0}, {0, 0, 1}, {0, 1, 0}, {0, 1, 1}, {1, 0, 0}, {1, 0, 1}, {1, 1, 0}, {1, 1, 1}
		};
		int[][] dataB = {
				{0, 0, 0, 0, 0, 0}, {1, 1, 1, 1, 1, 1}, {0, 0, 0, 0, 0, 1}
		};

		int[][] dataC = {
				{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0},
				{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0},
				{1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1},
				{1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1},
				{2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2},
				{2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2},
				{0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1},
				{0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1},
				{1, 1, 1, 2, 2, 2}, {1, 1, 1, 2, 2, 2}, {1, 1, 1, 2, 2, 2},
				{1, 1, 1, 2, 2, 2}, {1, 1, 1, 2, 2, 2}, {1, 1, 1, 2, 2, 2}
		};

		
		MultiCategoricalChi mc = new MultiCategoricalChi(dataC);

		for(int i=0; i<mc.colfreq.length; i++) {
			for(int j=0; j<mc.colfreq[i].length; j++) {
				System.out.print(mc.colfreq[i][j]+"\t");
			}
			System.out.println();
		}


		for(int i=0; i<mc.count.length; i++) {
			if(mc.count[i][mc.ncol][0]!=0) {
				for(int j=0; j<mc.count[i].length; j++) {
					for(int k=0; k<mc.count[i][j].length; k++) {
						System.out.print(mc.count[i][j][k]);
					}
				}
				System.out.println();
			}
		}

		System.out.println("rk\t"+mc.rk);
		System.out.println("chik\t"+mc.chik);

	}

}
