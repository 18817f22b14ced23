/*
 * Chooses which ad network serves the next banner. ParseProvider or ParseExtendedProvider reads a
 * byte buffer of decimal numbers into the shared static table AdProviderPerc. SetActiveAdProvider
 * then draws a random value from 0 to 99, walks cumulative percentages from that table according
 * to banner size and Android release, and stores the pick in the static AdProv. A parse must run
 * before the pick for buffer values to count; otherwise the built-in defaults apply.
 */
package bradezo.animals.pack;

import android.util.Log;

import java.util.Random;

public class AdProvider {
	/**
	 * SIZE is not a provider; its ordinal, 8, is the count of numbers ParseProvider reads.
	 */
	public static enum AD_PROVIDER {
		ADHUB_SMALL, MOBCLIX, MOPUB_SMALL, LB_SMALL, MOPUB_BIG, ADMOB_BIG, LB_BIG, ADHUB_BIG,  SIZE
			}
			
	public static final int START_APP = 2;
	public static final int APP_BRAIN = 1;
	public static final int APP_BRAIN_ALWAYS = 4;
	public static final int MOBILE_CORE = 3;
	
	public static AD_PROVIDER AdProv;
	/**
	 * Row 0 holds the small-banner shares in the order ADHUB_SMALL, MOBCLIX, MOPUB_SMALL,
	 * LB_SMALL, and row 1 the big-banner shares in the order MOPUB_BIG, ADMOB_BIG, LB_BIG,
	 * ADHUB_BIG. With these defaults every table-based pick is MOPUB_SMALL or MOPUB_BIG.
	 */
	public static int [][] AdProviderPerc = {{0,0,100,0},{100,0,0,0},{1,0,0,0}};
	
	/**
	 * Accepts only the ASCII bytes '0' to '9'.
	 */
	static boolean isNumber(byte val){
		return (val >= 48 && val <= 57);
			
	}
	
	// Reads decimal numbers separated by non-digit bytes into AdProviderPerc, row by row
	public static void ParseProvider(long length, byte [] data){
		// A buffer of 100 bytes or more is ignored, and the table keeps its current values.
		if(length < 100L){
			int pos=0, posAR=0, posPROV=0, i=0, temp=0;
			// i counts the numbers begun after a separator, so the loop ends once the eighth
			// number is stored, filling rows 0 and 1 only.
			while (i < AD_PROVIDER.SIZE.ordinal()){
				// Example: for "10,20" temp becomes 10, the comma stores [0][0]=10, then 20 runs
				// to the end and is stored in [0][1].
				if(isNumber(data[pos])){temp*=10; temp+=data[pos]-48;}
				else{
					AdProviderPerc[posAR][posPROV]=temp;
					posPROV++;
					if(posPROV>=AdProviderPerc[posAR].length){
						posAR++;
						posPROV=0;
					}
					temp=0;
					// Skips the whole run of non-digits, so ", " works as a separator; a run that
					// reaches the end stops the parse.
					do{
						if(isNumber(data[pos])){
							i++;
							break;
						}
						pos++;
					}while(pos<length);
					if(pos>=length) break;
					continue;					
				}
				pos++;
				// A number that runs to the end of the buffer has no separator after it, so it is
				// stored here.
				if(pos>=length){
					AdProviderPerc[posAR][posPROV]=temp;
					break;
				}
			}				
		}
	}
	
	/**
	 * Works like ParseProvider but reads up to twelve numbers, so row 2 is filled as well. Any
	 * index error, such as a data array shorter than length, is caught and logged, and entries
	 * already written stay.
	 */
	public static void ParseExtendedProvider(long length, byte [] data){
		try
		{
			if(length < 100L){
				int pos=0, posAR=0, posPROV=0, i=0, temp=0;
				while (i < AD_PROVIDER.SIZE.ordinal()+4){
					if(isNumber(data[pos])){temp*=10; temp+=data[pos]-48;}
					else{
						AdProviderPerc[posAR][posPROV]=temp;
						posPROV++;
						if(posPROV>=AdProviderPerc[posAR].length){
							posAR++;
							posPROV=0;
						}
						temp=0;
						do{
							if(isNumber(data[pos])){
								i++;
								break;
							}
							pos++;
						}while(pos<length);
						if(pos>=length) break;
						continue;					
					}
					pos++;
					if(pos>=length){
						AdProviderPerc[posAR][posPROV]=temp;
						break;
					}
				}				
			}
		}catch(ArrayIndexOutOfBoundsException AIE){
			Log.d("AdProvider ERROR", "ArrayIndexOutOfBoundsException"); //$NON-NLS-1$ //$NON-NLS-2$
		}
				
	}
	
	
	/**
	 * Releases starting with "1.5" always get MOBCLIX. Other 1.x releases get MOPUB_BIG for big
	 * banners and a 50/50 split for small ones. Two-digit releases such as "10" to "15" follow the
	 * split. Any exception falls back to MOBCLIX even for big banners.
	 */
	public static void SetActiveAdProvider(boolean isBig){
		try
		{
			// res lies in 0..99 and is compared with running sums, so each percentage is the
			// chance of its provider. Example: small row {20,30,40,10} with res 55 gives
			// MOPUB_SMALL.
			Random r = new Random();		
			int res = r.nextInt(100);
			if(android.os.Build.VERSION.RELEASE.startsWith("1."))
			{
				if(android.os.Build.VERSION.RELEASE.charAt(2) == '5')
					AdProv = AD_PROVIDER.MOBCLIX;
				else
					if(isBig)
						AdProv = AD_PROVIDER.MOPUB_BIG;
					else
					{
						if(res<50)AdProv = AD_PROVIDER.MOBCLIX;
						else AdProv = AD_PROVIDER.MOPUB_SMALL;
					}
			} else if(android.os.Build.VERSION.RELEASE.charAt(0) == '2')
			{
				// Releases such as "2.0": big banners always get MOPUB_BIG, and small ones choose
				// only between MOBCLIX, below the sum of [0][0] and [0][1], and MOPUB_SMALL.
				if(android.os.Build.VERSION.RELEASE.charAt(2) == '0')
				{
					if(isBig)
						AdProv = AD_PROVIDER.MOPUB_BIG;
					else
					{
						if(res<(AdProviderPerc[0][0]+AdProviderPerc[0][1]))
							AdProv = AD_PROVIDER.MOBCLIX;
						else AdProv = AD_PROVIDER.MOPUB_SMALL;
					}
					
				} else
				{
					// Every other release starting with '2' walks the full row 1 or row 0.
					if(isBig)
					{
						if(res<AdProviderPerc[1][0])
							AdProv = AD_PROVIDER.MOPUB_BIG;	
						else if(res<(AdProviderPerc[1][0]+AdProviderPerc[1][1]))
							AdProv = AD_PROVIDER.ADMOB_BIG;
						else if(res<(AdProviderPerc[1][0]+AdProviderPerc[1][1]+AdProviderPerc[1][2]))
							AdProv = AD_PROVIDER.LB_BIG;
						else AdProv = AD_PROVIDER.ADHUB_BIG;
						
					}
					else
					{
						if(res<AdProviderPerc[0][0])
							AdProv = AD_PROVIDER.ADHUB_SMALL;
						else if(res<(AdProviderPerc[0][0]+AdProviderPerc[0][1]))
							AdProv = AD_PROVIDER.MOBCLIX;
						else if(res<(AdProviderPerc[0][0]+AdProviderPerc[0][1]+AdProviderPerc[0][2]))
							AdProv = AD_PROVIDER.MOPUB_SMALL;
						else AdProv = AD_PROVIDER.LB_SMALL;
					}					
					
				}
			} else
			{
				// Releases starting with neither "1." nor '2', such as "4.4", use the same table
				// walk as the 2.x case.
				if(isBig)
				{
					if(res<AdProviderPerc[1][0])
						AdProv = AD_PROVIDER.MOPUB_BIG;	
					else if(res<(AdProviderPerc[1][0]+AdProviderPerc[1][1]))
						AdProv = AD_PROVIDER.ADMOB_BIG;
					else if(res<(AdProviderPerc[1][0]+AdProviderPerc[1][1]+AdProviderPerc[1][2]))
						AdProv = AD_PROVIDER.LB_BIG;
					else AdProv = AD_PROVIDER.ADHUB_BIG;
					
				}
				else
				{
					if(res<AdProviderPerc[0][0])
						AdProv = AD_PROVIDER.ADHUB_SMALL;
					else if(res<(AdProviderPerc[0][0]+AdProviderPerc[0][1]))
						AdProv = AD_PROVIDER.MOBCLIX;
					else if(res<(AdProviderPerc[0][0]+AdProviderPerc[0][1]+AdProviderPerc[0][2]))
						AdProv = AD_PROVIDER.MOPUB_SMALL;
					else AdProv = AD_PROVIDER.LB_SMALL;
				}		
			}
		}
		catch(Exception e)
		{
			// Example: a release of "2" has no third character, so charAt(2) throws and the pick
			// ends up here.
			AdProv = AD_PROVIDER.MOBCLIX;
		}
		
	}
}
