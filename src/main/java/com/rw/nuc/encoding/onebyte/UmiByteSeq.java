/*
 * Adds to a one-byte sequence the bookkeeping of a UMI match: counts of pattern substitutions and
 * indels, mutation counts before and after the adapter, corrected base arrays, the UMI's bounds in
 * the read, and flag bits stored above the base code in each byte.
 */
package com.rw.nuc.encoding.onebyte;

public class UmiByteSeq<T> extends NucleicAcidOneBytePerBase<T>{
    /**
     * Flags sit in bits 4 to 6, above the four base bits, so they can be OR-ed into a base byte
     * and removed with get_flagCleared_Byte.
     */
    public static byte IS_INSERTION = 16; //0b00010000
    public static byte IS_DELETIONAFTER=32; //0b00100000
    public static byte IS_MISMATCHPOSITION=64; //0b01000000
    public static byte IS_MISMATCH_OR_INSERTION = (byte)(IS_INSERTION | IS_MISMATCHPOSITION);
    
    public int nPatternSubstitutions;    
    public int nPatternIndels;    
    public int getNpatternMismatches(){return nPatternSubstitutions+nPatternIndels;}
    
    /**
     * null means the count has not been set.
     */
    public Integer nMutationsPreUMIadapter=null; 
    public Integer nMutationsPostUMIadapter=null;
    
    public byte[] correctedUmiSeq;
    public byte[] correctedIndelsUmiSeq;
    
    /**
     * Integer.MIN_VALUE marks a bound that has not been set.
     */
    public int umiStartInRead=Integer.MIN_VALUE;
    public int umiEndInRead=Integer.MIN_VALUE;
   
    
    public UmiByteSeq(NucleicAcidOneBytePerBase<T> source) {
        super(source);
    }

    public UmiByteSeq(byte[] bytes) {
        super(bytes);
    }
    
    /**
     * Keeps the class and the UMI fields; bases and userObject are copied as in the base clone.
     */
    @Override
    protected Object clone() {
        UmiByteSeq<T> copy = new UmiByteSeq<>(this);
        copy.nPatternSubstitutions = nPatternSubstitutions;
        copy.nPatternIndels = nPatternIndels;
        copy.nMutationsPreUMIadapter = nMutationsPreUMIadapter;
        copy.nMutationsPostUMIadapter = nMutationsPostUMIadapter;
        // Cloning the arrays keeps edits to the copy's corrected sequences from reaching this
        // object.
        copy.correctedUmiSeq = correctedUmiSeq == null ? null : correctedUmiSeq.clone();
        copy.correctedIndelsUmiSeq = correctedIndelsUmiSeq == null ? null : correctedIndelsUmiSeq.clone();
        copy.umiStartInRead = umiStartInRead;
        copy.umiEndInRead = umiEndInRead;
        return copy;
    }
    
    public static byte get_flagCleared_Byte(byte b){
        return (byte) (b & 0b00001111);
    }
}
