/*
 * Steps through the k-of-n subsets as bit masks in x, in increasing numeric order. The constructor
 * sets the k lowest bits and next() moves on, so callers read the first subset before calling
 * next(); main prints each subset of 5 out of 10 this way.
 */
package Algorithms;

public class CombinationGenerator
{

	
	final int n;
	
	long x;
	
	public CombinationGenerator(int n, int k)
	{
		this.n=n;
		
		x = lowBit(k);
		
	}
	
	long lowBit(int n)
	{
		return (1L<<n)-1;
	}
	
	public boolean next()
	{
		// next combination
		long smallest = (x & -x);
		long ripple = x + smallest;
		long new_smallest = (ripple & -ripple);
		// Example x=0111: smallest=1, ripple=1000, new_smallest=8, ones=(8/1>>1)-1=3, so x becomes
		// 1011.
		long ones = ((new_smallest / smallest) >> 1) - 1;
		x = ripple | ones;
		
		// return true while the new combination still fits in n bits
		if((x & ~lowBit(n)) == 0) return true;
		// False once a set bit lies at position n or higher; x then holds that out-of-range mask.
		return false;
	}
	
	public String toString()
	{
		String s="";
		
		long y=x;
		
		for(int i=1;i<=n;i++)
		{
			if((y&1)==1) s+=" "+i;
			y=y>>>1;
		}
		
		return s;
	}
	
	public byte[] toByte()
	{
		byte[] rep = new byte[n];
		
		long y=x;
		
		for(int i=0;i<n;i++)
		{
			if((y&1)==1) rep[i] =(byte) 1;
			else rep[i] = (byte) 0;
			y=y>>>1;
		}
		
		return rep;
	}
	
	public static void main(String[] argv)
	{
		CombinationGenerator c=new CombinationGenerator(10,5);
		int count=0;
		
		do
		{
			int l = c.toByte().length;
			
			for (int i = 0; i < l; i++) {
				System.out.print(c.toByte()[i]);
			}
			System.out.println("\t"+c);
			
			
		}
		while(c.next());
		
	}
}
