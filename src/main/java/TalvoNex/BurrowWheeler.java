/*
 * Builds the Burrows-Wheeler transform of a text plus a '$' terminator by sorting all its
 * rotations. It then precomputes the C and Occ tables, which find uses for backward search and
 * backwardBurrowWheelerTransform uses for its LF mapping. inverseBurrowWheelerTransform gets the
 * same mapping by stably sorting the transformed characters instead. Characters rank by their
 * code, and the tables are sized by max, which the constructor raises to one past the largest code
 * in the text.
 */
package TalvoNex;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Burrow-Wheeler変換を使って全文文字列検索を行うためのクラスです。全文を登録すると変換してメモリ上に記憶しておきます。
 */
public class BurrowWheeler {
		
	//Burrows-Wheeler変換をするための変数群
	public char[] BWT;	//全文を変換し、変換マトリックスの最後の文字の列を記録したもの
	public int pos; //元の文字列の開始位置を意味する、変換マトリックスの先頭の文字の位置を記録する
	public int[] C; //検索を行うときに使う領域で、各文字より小さい文字の数の配列
	public int[][] Occ; //検索を行うときに使う領域で各変換文字毎に最初から各文字の数をカウントする

	public int max = 60; //アルファベットの最大数を示す

	//とりあえずの外部インターフェイス
	public static void main(String[] args) {
		String data="To_be,_or_not_to_be";
		BurrowWheeler BWT = new BurrowWheeler(data);
		System.out.println(BWT.inverseBurrowWheelerTransform());    
		System.out.println(BWT.backwardBurrowWheelerTransform());    
		String query = "be";
		System.out.println(query);
		if(BWT.find(query)) System.out.println("Found");
		else System.out.println("Not found");
	}
	
	/**
	 * コンストラクタです。テキスト（String型）を記憶して、Burrows-Wheeler変換します。
	 * @param data0 索引付けしたいテキスト
	 */
	public BurrowWheeler(String data0) {

		//全文の文字列
		String data = data0 + "$";
		int len = data.length();
		String tmp[] = new String[len];
		
		for(int i=0; i<len; i++) {
			tmp[i] = data.substring(i) + data.substring(0, i);
		} // ex. "yabba"ならば {"yabba$", "abba$y", "bba$ya", "ba$yab", "a$yabb", "$yabba"}
		
		Arrays.sort(tmp);
		//ソートされたtmp {"$yabba", "a$yabb", "abba$y", "ba$yab", "bba$ya", "yabba$"}

		//最後の変換文字群の計算
		BWT = new char[len];
		for(int i=0; i<len; i++) {
			BWT[i] = tmp[i].charAt(len-1);
			// The rotation ending in '$' is the unrotated text itself, so pos is the text's rank
			// among the sorted rotations.
			if(BWT[i] == '$') pos = i;
		}
		
		//検索準備(Burrow-Wheelerの準備し、文字列の個数を計算して準備する）
		for(int i=0; i<len; i++) max = Math.max(max, data.charAt(i)+1); //文字コードの最大値まで
		Occ = new int[max][len];
		int[] count = new int[max];	
		C = new int[max];
	  
		for(int i=0; i<len; i++) {
			int n = charToInt(BWT[i]);
			count[n]++;
			// Occ[k][i] counts character k in BWT[0..i]; every code's column is copied at each i,
			// costing max*len time and memory.
			for(int k=0; k<max; k++) Occ[k][i] = count[k]; //累積の個数
		}
	
		C[0] = 0;
		for(int i=1; i<max; i++){
			// C[c] counts text characters with a smaller code, which is the index of the first
			// sorted row starting with c.
			C[i] = C[i-1] + count[i-1];
		}
	}

	// a character to integer for Burrows-Wheeler Transform: its code, the order the rotations are sorted in
	public int charToInt(char c) {
		int result = c;  //ASCIIコード順
		// Codes at or above max cannot occur in the text; mapping them to 0 makes find return
		// false, since C[0] and the code-0 counts are 0 unless the text contains code 0.
		if(result >= max) result = 0; //変換できなかったら0にする。(テキストにない文字)
		return result;
	}

	/**
	 * 検索語を受け取って発見したかそうではないかをtrue/falseで返します。
	 * @param query 検索文字
	 * @return 発見したか否か
	 */
	public boolean find(String query) {
		int len = query.length();
		int sp = 0, ep = BWT.length-1;
		char c;
		int n;

		for(int i=len-1; i>=0; i--){
			c = query.charAt(i);
			n = charToInt(c);
			// sp and ep bound, inclusively, the sorted rows that start with the query suffix read
			// so far, and each step prepends query.charAt(i) through the LF rule; an empty query
			// skips the loop and returns true.
			sp = C[n] + (sp > 0 ? Occ[n][sp-1] : 0);
			ep = C[n] + Occ[n][ep] - 1;
			if (sp > ep) return false;
		}
		return true;  
	}
        
	/**
	 * いつも逆変換ができるとは限らない
	 * 前文のソートが必要ないので楽かも
	 * 
	 * @return 変換前の文字列
	 */
	public String backwardBurrowWheelerTransform(){
		int len= BWT.length;
		
		//LF写像を計算する
		int[] LF = new int[len+2];
		
		for(int i=0; i<len; i++){
			int n = charToInt(BWT[i]);
			// LF[i] is the row of the rotation that starts with BWT[i]; Occ already counts this
			// occurrence, hence the minus one.
			LF[i] = C[n] + Occ[n][i] - 1;
		}
		
		char[] F = new char[len];
		int[] SA = new int[len];
		
		for(int i=0; i<len; i++){
			F[LF[i]] = BWT[i];
			SA[LF[i]] = i;
		}
			
		// If '$' appears once, the rows before it are exactly those starting with a smaller code.
		// Walking LF from there collects the text backwards and ends on '$', so the result is "$"
		// followed by the text.
		int p = C[charToInt('$')]; //'$'で始まる行
		StringBuffer reverse = new StringBuffer();
		for(int i=0; i<len; i++) {
			reverse.append(BWT[p]);
			p = LF[p];
		}
		
		String tmp2 = reverse.toString();
		StringBuffer result = new StringBuffer();
		for(int i=len-1; i>=0; i--) result.append(tmp2.charAt(i));
		
		return result.toString();
	}
	
	
	/**
	 * Burrow-Wheeler変換を逆方向に解読することができます。(BWT[]から変換前の文字列に戻します）
	 * @return 変換後の文字列
	 */
	public String inverseBurrowWheelerTransform() {
		int len= BWT.length;
		
		//tmpにBWTの各文字とその位置を入れます
		DataSet tmp[] = new DataSet[len];
		for(int i=0; i<len; i++) tmp[i] = new DataSet(BWT[i], i);

		//昇順に（並び替え時にpositionも一緒に移動する）
		Arrays.sort(tmp, new DataComparator());

		int[] SA = new int[len];
		int[] SAinv = new int[len];

		for(int i=0; i<len; i++) {
			SA[i] = tmp[i].pos;
			SAinv[tmp[i].pos] = i;
		}
			    
		//元のString型に変換
		int p = pos;
		StringBuffer reverse = new StringBuffer();
		for(int i=0; i<len; i++) {
			reverse.append(BWT[p]);
			p = SAinv[p];
		}
		
		String tmp2 = reverse.toString();
		StringBuffer result = new StringBuffer();
		for(int i=len-1; i>=0; i--) {
			result.append(tmp2.charAt(i));
		}
		
		return result.toString();
	}

	/**
	 * 昇順にソートする関数
	 */
	class DataComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			// The difference of two chars cannot overflow an int, so its sign orders by character
			// code.
			return ( ((DataSet) o1).c - ((DataSet) o2).c );
		}
	}

	/**
	 * ソートで一緒に動くようにした変数クラスのようなもの(構造体でいいのかな？）
	 * 逆変換の場合は元の順番に戻す方法が必要
	 * pos  : 元の位置
	 * c    : ソートされた文字
	 */
	class DataSet {    	
		char c;
		int pos;
		
		DataSet(char letter, int position){
			c = letter;
			pos = position;
		}
	}

}
