/*
 * Finds long stretches of flagged SNPs and tests query positions against them. LOCHMappingAll runs
 * four steps in a fixed order: per-SNP flags from counts, sliding-window marking over those flags,
 * collapsing runs of 1 into start and end index pairs, and dropping pairs whose base span is too
 * short. Count rows and Position entries must describe the same SNPs index by index.
 */
package ElmeLix;

import Tool.ArrayTools;

public class ElmeLixTools {
	public static void main(String args[]){

	}
	

	
	/**
	 * Stretch rows hold SNP indices, so their bounds are looked up in Position. A point is hit
	 * when it lies inside any stretch, inclusive at both ends; otherwise it keeps what
	 * InitializeArray1 set.
	 */
	public static int[] PointHitonStretch(int[][] Stretch, long[] PointPosition, long[] Position){
		int numStretch = Stretch.length;
		int numPoint = PointPosition.length;
		int[] ret = new int[numPoint];
		ArrayTools.InitializeArray1(ret);
		for(int i = 0; i < numStretch; i++){
			for(int j = 0; j < numPoint; j++){
				if(PointPosition[j] >= Position[Stretch[i][0]] && PointPosition[j] <= Position[Stretch[i][1]]){
					ret[j] = 1;
				}
			}
		}
		return ret;
	}
	
	public static int[][] LOCHMappingAll(int[][] Count, long[] Position, int Windowkb,int numGapSNP, int numMinSNP,int Stretchkb){
		int[] flagLOCHSNP = CheckLOCHfromCount(Count);
		int[] flagLOCHWindow = MakeLOCHonWindow(flagLOCHSNP,Position,Windowkb,numGapSNP,numMinSNP);
		int[][] Stretch = DecideLOCHStretch(flagLOCHWindow,Position);
		int[][] StretchLong = ExtractLOCHStretchLong(Stretch,Position,Stretchkb);

		return StretchLong;		
	}
	
	public static int[][] ExtractLOCHStretchLong(int[][] Stretch, long[] Position, int Stretchkb){

		int numStretch = Stretch.length;
		int numStretchLong = 0;
		//Number of stretches >= Stretchkb 
		for(int i = 0; i < numStretch; i++){
			// The span runs between the positions of the stretch's first and last SNP. With
			// Stretchkb 500, a span of exactly 500,000 is kept and 499,999 is dropped.
			if(Position[Stretch[i][1]] - Position[Stretch[i][0]] >= Stretchkb*1000){
				numStretchLong++;
			}
		}
		
		//Make Stretch Array
		int[][] ret = new int[numStretchLong][2];
		numStretchLong = 0;
		for(int i = 0; i < numStretch; i++){
			if(Position[Stretch[i][1]] - Position[Stretch[i][0]] >= Stretchkb*1000){
				ret[numStretchLong][0] = Stretch[i][0];
				ret[numStretchLong][1] = Stretch[i][1];
				numStretchLong++;
			}
		}
		
		
					
		return ret;
	}
	
	/**
	 * Works in two passes: the first counts runs of 1 to size the result exactly, the second
	 * records each run's first index and the index just before the 0 that ends it.
	 */
	public static int[][] DecideLOCHStretch(int[] flagLOCHWindow, long[] Position){
		int numSNP = flagLOCHWindow.length;
		int numStretch = 0;
		int OnStretch = 0;
		int StretchSt = 0;
		int StretchEd = 0;
		
		//No. Stretch
		for(int i = 0; i < numSNP; i++){
			if(OnStretch == 0 && flagLOCHWindow[i] == 1){
				OnStretch = 1;
				numStretch++;
			}
			
			if(OnStretch == 1 && flagLOCHWindow[i] == 0){
				OnStretch = 0;
			}
		}
		
		//Make Stretch Array
		int[][] ret = new int[numStretch][2];
		numStretch = 0;
		OnStretch = 0;
		
		for(int i = 0; i < numSNP; i++){
			if(OnStretch == 0 && flagLOCHWindow[i] == 1){
				OnStretch = 1;
				StretchSt = i;
			}
			
			// A run is stored only when a 0 closes it. MakeLOCHonWindow never marks the last SNP,
			// so within LOCHMappingAll each counted run is closed and gets its row.
			if(OnStretch == 1 && flagLOCHWindow[i] == 0){
				OnStretch = 0;
				StretchEd = i -1;
				ret[numStretch][0] = StretchSt;
				ret[numStretch][1] = StretchEd;
				numStretch++;
			}
		}
				
				
		return ret;
	}
	
	public static int[] MakeLOCHonWindow(int[] flagLOCHSNP, long[] Position, int Windowkb, 
			int numGapSNP, int numMinSNP){
		int numSNP = flagLOCHSNP.length;
		// WindowEd carries over from one start SNP to the next instead of restarting at i+1.
		int WindowSt = 0;
		int WindowEd = 1;
		int[] ret = new int[numSNP];
		ArrayTools.InitializeArray1(ret);

		//Loop on Windows
		for(int i = 0; i < numSNP-1; i++){
			WindowSt = i;
			//Search for Window End Position
			while(Position[WindowEd] - Position[WindowSt] < Windowkb*1000 && WindowEd < numSNP -1){
				WindowEd++;
			}
			if(Position[WindowEd] - Position[WindowSt] > 99500000000l){
				WindowEd--;
			}
			
			//LOCHStretch Flag
			boolean WindowFlag = true;
			
			//No. SNPs with gap information
			int numObsGapSNP = 0;
			// The end SNP is left out of the gap count and the marking but is included in the size
			// test. For example, St=10 and Ed=14 marks SNPs 10 to 13 yet counts five SNPs.
			for(int j = WindowSt; j < WindowEd; j++){
				if(flagLOCHSNP[j] == 0){
					numObsGapSNP++;
				}
			}
			//Check flag (Not LOCHStretch with excess gap SNPs)
			if(numObsGapSNP > numGapSNP){
				WindowFlag = false;
			}
			
			//Check flag (Not LOCHStretch with SNP number < numMinSNP)
			if(WindowEd - WindowSt + 1 < numMinSNP){
				WindowFlag = false;
			}

			
			//Deciding LOCHStretch
			if(WindowFlag){
				for(int j = WindowSt; j < WindowEd; j++){
					ret[j] = 1;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * A SNP gets 0 only when columns 0 and 2 of its row are both positive; every other row, an
	 * all-zero row included, gets 1.
	 */
	public static int[] CheckLOCHfromCount(int[][] Count){
		int numSNP = Count.length;
		
		int[] ret = new int[numSNP];
		for(int i = 0; i < numSNP; i++){
			if(Count[i][0] > 0 && Count[i][2] > 0){
				ret[i] = 0;
			}else{
				ret[i] = 1;
			}
		}
		
		return ret;
	}

	
	
	

}
