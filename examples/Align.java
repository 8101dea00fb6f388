/*
 * Aligns the first two command-line arguments globally with the default scores, encoding each one
 * byte per base, then prints every alignment line followed by the total score.
 */
import com.rw.nuc.alignment.needleman.NeedlemanWunsch;
import com.rw.nuc.encoding.onebyte.NucleicAcidInmutableOneBytePerBase;

/**
 * Aligns the two sequences given as arguments with the default scores.
 */
public class Align {
	public static void main(String[] args) {
		NeedlemanWunsch alignment = new NeedlemanWunsch(new NucleicAcidInmutableOneBytePerBase(args[0]),
				new NucleicAcidInmutableOneBytePerBase(args[1]));
		for (String line : alignment.getAlignmentString()) {
			System.out.println(line);
		}
		System.out.println(alignment.getAlignmentScore());
	}
}
