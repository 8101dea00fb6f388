/*
 * Stores a nucleotide sequence as one byte per base, with the base code in the low four bits and
 * the upper bits free for flags. Sequences can be built from text, char arrays, raw bytes or
 * two-bit packed longs. Positions passed to the getters, getSubSequence and deleteBaseAtAddRandom
 * are 1-based, while naData is indexed from 0. Matching treats two base codes as compatible when
 * they share a set bit, so comparisons use bitwise AND rather than equality, and the nested Kmers
 * class applies the same idea to fixed-length windows. reverseComplement and deleteBaseAtAddRandom
 * rewrite naData in place, while the Copy variants leave it untouched.
 */
package com.rw.nuc.encoding.onebyte;

import com.rw.nuc.encoding.NucleicAcidByteCodeBase;
import com.rw.nuc.encoding.TwoBit.NucleicAcidTwoBitPerBase;

import java.util.Arrays;
import java.util.Random;

public class NucleicAcidInmutableOneBytePerBase extends NucleicAcidByteCodeBase{

    public static final boolean DEBUG=false;
    /**
     * Maps a four-bit base code back to its two-bit code. Only the four entries for A, G, C and T
     * are set in the static block, every other slot stays 0, and the array has slots 0 to 14 only.
     */
    public static final byte[] FOURBIT_TO_TWOBIT_MATRIX = new byte[15];
    
    static{
        FOURBIT_TO_TWOBIT_MATRIX[ENCODE_MATRIX['A']] =NucleicAcidTwoBitPerBase.A_BASE;        
        FOURBIT_TO_TWOBIT_MATRIX[ENCODE_MATRIX['G']] =NucleicAcidTwoBitPerBase.G_BASE;
        FOURBIT_TO_TWOBIT_MATRIX[ENCODE_MATRIX['C']] =NucleicAcidTwoBitPerBase.C_BASE;
        FOURBIT_TO_TWOBIT_MATRIX[ENCODE_MATRIX['T']] =NucleicAcidTwoBitPerBase.T_BASE;
    }
    
    /**
     * Masks off the flag bits so only the low four bits pick the character, which keeps the
     * DECODE_MATRIX index within 0 to 15.
     */
    public static char decodeOneByte(int base){return DECODE_MATRIX[base & 0b1111];}
    
    protected char[] getDecodeMatrixNotFlagCorrected(){
        return DECODE_MATRIX;
    }
    
    //------------------------------------------------------------------------------------------
    // static- GEN UTILITY FUNC
    
    public static byte getRandomByteBase(Random ran){
        // nextInt(4) draws 0 to 3 uniformly, so each of the four two-bit bases is equally likely
        // and is returned in its four-bit form.
        return NucleicAcidTwoBitPerBase.TWOBIT_TO_FOURBIT_ARRAY[ran.nextInt(4)];
    }
    
    /**
     * A length of 0 gives an empty array, and a negative length throws NegativeArraySizeException.
     */
    public static byte[] getRandomByteBases(int length, Random ran){
        byte[] retval = new byte[length];
        for(int i=0; i< length; i++){
            retval[i]=getRandomByteBase(ran);
        }
        return retval;
    }
    public static NucleicAcidInmutableOneBytePerBase getRandomNucAcid(int length, Random ran){
        return new NucleicAcidInmutableOneBytePerBase(getRandomByteBases(length,ran));
    }
    //------------------------------------------------------------------------------------------
    // CONSTRUCTORS
    
    protected NucleicAcidInmutableOneBytePerBase(){}
    
    public NucleicAcidInmutableOneBytePerBase(CharSequence umi, int length){
        initialize(umi,length);
    }
    public NucleicAcidInmutableOneBytePerBase(CharSequence umi){
        initialize(umi,umi.length());
    }
    public NucleicAcidInmutableOneBytePerBase(char[] umi){
        initialize(umi);
    }
    public NucleicAcidInmutableOneBytePerBase(NucleicAcidInmutableOneBytePerBase source){
        // Copies the array so the new object does not share bases with source.
        this.naData = Arrays.copyOf(source.naData, source.naData.length);
    }
    public NucleicAcidInmutableOneBytePerBase(byte[] bytes){
        // Keeps the caller's array itself, not a copy, so later writes to bytes show in this
        // sequence and the other way round.
        this.naData = bytes;        
    }
    
    public NucleicAcidInmutableOneBytePerBase(NucleicAcidTwoBitPerBase n){
            this.naData = new byte[n.getSeqlength()];
            // The packed long holds the last base in its lowest two bits, so the loop fills naData
            // from the end and shifts two bits right per base. For example, length 3 with bits 00
            // 01 10 sets index 2 from 0b10, index 1 from 0b01 and index 0 from 0b00.
            long seq = n.getSequence();
            for(int i=n.getSeqlength()-1; i >=0; i-- ){
                this.naData[i] = NucleicAcidTwoBitPerBase.TWOBIT_TO_FOURBIT_ARRAY[(int)(seq & 0b11L)]; //last base       
                seq = seq >>> 2;
        }
    }
    
    //------------------------------------------------------------------------------------------
    // INITIALIZERS
    
    @Override
    protected final void initialize(CharSequence umi, int length){                
        // naData starts zeroed, so the OR acts as a plain assignment. Each character is looked up
        // by its char value in ENCODE_MATRIX, and umi must hold at least length characters.
        this.naData = new byte[length];
        for(int i=0; i< length;i++){
            naData[i] |= ENCODE_MATRIX[umi.charAt(i)];            
        }              
    }
    
    @Override
    protected final void initialize(char[] seq){
        this.naData = new byte[seq.length];
        for(int i=0; i< seq.length; i++){
            naData[i] |= ENCODE_MATRIX[seq[i]];
        }
    }
    
    //------------------------------------------------------------------------------------------
    // GETTERS
    
    public int length(){
        return naData.length; 
    }
    
    public byte[] getBytesCopy(){
        byte[] retval = new byte[naData.length];
        System.arraycopy(naData, 0, retval, 0, naData.length);
        return retval;
    }
    
    public NucleicAcidInmutableOneBytePerBase getSubSequence(int start, int length){
        final byte[] data = new byte[length];
        // start is 1-based, hence start-1. The result owns its own array, and a range running past
        // the end makes arraycopy throw.
        System.arraycopy(naData, start-1, data, 0, length);
        return new NucleicAcidInmutableOneBytePerBase(data);
    }
    
    
    //------------------------------------------------------------------------------------------
    // RETRIEVE DATA
    
    public final char getBaseAt(int pos){return decodeOneByte(naData[pos-1]);}
    
    /**
     * Returns the raw byte with flag bits included, unlike getBaseAt, which decodes only the low
     * four bits.
     */
    public final byte getByteAt(int pos){return naData[pos-1];}
    
    //-----------------------------------------------------------------------------------
    // TRANSFORMERS
    
    protected byte[] getreverseCompDataCopy(){
        byte[] newData = new byte[naData.length];
        // Walks the source backwards while filling the copy forwards, so reversal and complement
        // happen in one pass. The lookup is indexed by the whole byte, flag bits included.
        for(int i=naData.length-1,j=0; i>=0; i--,j++){
            newData[j] = ONEBYTE_REVERSECOMP_MATRIX[naData[i]];
        }
        return newData;
    }
    public NucleicAcidInmutableOneBytePerBase reverseComplementCopy(){
        return new NucleicAcidInmutableOneBytePerBase(getreverseCompDataCopy());
    }
    
    /**
     * Replaces naData with a reverse-complemented copy and returns this, so every holder of this
     * object sees the change; reverseComplementCopy leaves this sequence unchanged.
     */
    public NucleicAcidInmutableOneBytePerBase reverseComplement(){
        this.naData = getreverseCompDataCopy();
        return this;
    }    
    
    public NucleicAcidInmutableOneBytePerBase deleteBaseAtAddRandom(int pos, Random ran){
        
        // Shifts every base after the 1-based pos one place left, overwriting pos, then fills the
        // freed last slot with a random base, so the length stays the same. For example, ACGT with
        // pos 2 becomes AGT followed by one random base.
        for(int i=pos-1; i<(length()-1); i++){
            this.naData[i] = this.naData[i+1];            
        }
        this.naData[length()-1] = NucleicAcidOneBytePerBase.getRandomByteBase(ran);
        return this;
    }    
    
    //------------------------------------------------------------------------------------------    
    // MATCHING 
        public static final boolean includedInOrIncludes(byte[] first, byte[] second){
            // Two arrays are compatible only if they have the same length and each pair of bytes
            // shares at least one set bit. The loop stops at the first pair with none, and whole
            // bytes are compared, flag bits included.
            if(first.length != second.length){return false;}
            boolean retval = true;
            for(int i=0; i< first.length && retval; i++){
                retval &= (first[i] & second[i]) != 0;
            }
            return retval;
        }
    
        public boolean includedInOrIncludes(NucleicAcidInmutableOneBytePerBase degNA){            
            if(this.length() != degNA.length()){return false;}
            boolean retval = true;
            for(int i=0; i< naData.length && retval; i++){
                retval &= (this.naData[i] & degNA.naData[i]) != 0;
            }
            return retval;            
        }   
        
        // matches a two-bit-per-base encoded long (last base in the lowest bits) against this sequence
        public boolean includes(long na){
            boolean retval = true;
            for( int i=naData.length-1; i>=0 && retval; i-- ){
                // The long is consumed from its low end while i runs down from the last base, so
                // bases pair up right-aligned. The long carries no length, so only its lowest
                // 2*length bits are read.
                retval &=  (naData[i] & NucleicAcidTwoBitPerBase.TWOBIT_TO_FOURBIT_ARRAY[(int)(na & 0b11L)]) != 0; 
                na = na >>> 2;
            }
            return retval;
        }
        
        
    
        // counts mismatches against a two-bit-per-base encoded long, stopping once 2 are found
        public int nSubstitutionsRequiredToFitPattern(long na){
            int nsubst=0;
            // Stops counting at 2, so the result is 0, 1 or 2, where 2 means two or more. For
            // example, with mismatches at the last and third-last bases the loop ends right after
            // reaching the third-last.
            for( int i=naData.length-1; i>=0 && nsubst < 2; i-- ){                                
                if((naData[i] & NucleicAcidTwoBitPerBase.TWOBIT_TO_FOURBIT_ARRAY[(int)(na & 0b11L)]) == 0){nsubst++;}                 
                na = na >>> 2;
            }
            return nsubst;
        }
        
        
    
        // compares only the first checkLength bases of both sequences
        public boolean includedInOrIncludes(NucleicAcidInmutableOneBytePerBase degNA, int checkLength){                    
            boolean retval=true;
            // Both sequences must hold at least checkLength bases or the result is false. The
            // 0b001111 mask drops the flag bits, so only the base codes decide.
            if(this.length() >= checkLength && degNA.length() >= checkLength){
                for(int i=0; i < checkLength && retval; i++){
                    retval &= ((this.naData[i] & degNA.naData[i])& 0b001111) != 0;                    
                }
            }
            else{retval=false;}
            return retval;
        }   
        
    //------------------------------------------------------------------------------------------
    // AS STRING
    
    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder(naData.length);
        for( int i=0; i< naData.length; i++){
            // decodeOneByte strips the flag bits, so flagged bytes print as their plain base.
            builder.append(decodeOneByte(naData[i]));
        }
        return builder.toString();
    }
    
    public char[] toCharArray(){
        char[] retval = new char[naData.length];
        for( int i=0; i< naData.length; i++){
            retval[i] = decodeOneByte(naData[i]);
        }
        return retval;        
    }
    
    //---------------------------------------------------------------------------------
    // --- OVERRIDES
    
    @Override
    public int hashCode(){
        // hashCode and equals both use every byte including flag bits, so the same bases with
        // different flags are unequal.
        return Arrays.hashCode(this.naData);
    }
    
    @Override
    public boolean equals(Object obj){
        // Any subclass instance, such as NucleicAcidOneBytePerBase, compares equal to a plain
        // instance holding the same bytes.
        if( !(obj instanceof NucleicAcidInmutableOneBytePerBase) ){return false;}
        final byte[] objData= ((NucleicAcidInmutableOneBytePerBase)obj).naData;
        if(objData.length != naData.length){return false;}
        boolean equal=true;    
        for(int i=0; i<naData.length && equal; i++ ){
            equal &= naData[i] == objData[i];
        }
        return equal;                
    }
    
    @Override
    protected Object clone(){
        // Returns this base class even when called on a subclass that does not override clone.
        return new NucleicAcidInmutableOneBytePerBase(this.getBytesCopy());
    }
    
    //---------------------------------------------------------------------------------
    // --- INNER CLASS
    
    public static class Kmers{
        /**
         * Holds every overlapping window of the sequence it was built from, with flag bits
         * removed; window i starts at base i.
         */
        private final byte kmers[][];
        private final short kmerlength;
        
        
        
        public Kmers(NucleicAcidInmutableOneBytePerBase seq, int kmerlength){
            this(seq.naData, kmerlength);
        }
        
        
        public Kmers(byte[] byteseq, int kmerlength){
            this.kmerlength=(short)kmerlength;
            // A sequence of n bases yields n-kmerlength+1 windows; for example, 10 bases with
            // kmerlength 3 give 8. Fewer than kmerlength-1 bases makes the size negative and
            // throws.
            kmers = new byte[byteseq.length-(kmerlength-1)][kmerlength];
            
            for(int i=0; i<kmers.length; i++){
                for(int v=0; v< kmerlength; v++){
                    kmers[i][v]=(byte) (byteseq[i + v] & 0b00001111);
                }
            }
        }
        
        
        public float fractionOfKmersMatching(NucleicAcidInmutableOneBytePerBase seq, int pos){ 
            // Divides by the number of stored windows, so with none stored the result is 0f/0f,
            // which is NaN.
            return (float)nKmersMatching(seq, pos)/(float)kmers.length;
        }
        
        public int nKmersMatching(NucleicAcidInmutableOneBytePerBase seq, int pos){
            // Window i is compared only with the window of seq starting at the 1-based pos plus i,
            // not searched for elsewhere. Lengths 3, 4 and 5 use unrolled loops that accept any
            // shared bit, while other lengths need the masked bytes to be exactly equal.
            switch(kmerlength){
                case 3: return nKmersMatching_3mer(seq, pos); 
                case 4: return nKmersMatching_4mer(seq, pos); 
                case 5: return nKmersMatching_5mer(seq, pos); 

                default:
                    final byte[] byteseq = seq.naData;
                    int matches=0;
                    boolean match;
                    // Stops when seq has no full window left or the stored windows run out,
                    // whichever comes first.
                    for(int posOnSeq=pos-1,kmerIndex=0; posOnSeq < seq.length()-(kmerlength-1) && kmerIndex< kmers.length; posOnSeq++,kmerIndex++){
                        match=true;
                        for(int v=0; v< kmerlength && match; v++){
                            match &= (byteseq[posOnSeq + v] & 0b00001111) == kmers[kmerIndex][v];
                        }
                        if(match){matches++;}
                    }
                    return matches;
            }
            
        }
        
        private int nKmersMatching_3mer(NucleicAcidInmutableOneBytePerBase seq, int pos){
            final byte[] byteseq = seq.naData;
            int matches=0;
            for(int posOnSeq=pos-1,kmerIndex=0; posOnSeq < seq.length()-2 && kmerIndex< kmers.length; posOnSeq++,kmerIndex++){
                // Flag bits of seq drop out because the stored window bytes are already masked to
                // the low four bits.
                if((byteseq[posOnSeq ] & kmers[kmerIndex][0]) !=0 && 
                   (byteseq[posOnSeq+1] & kmers[kmerIndex][1]) !=0 &&
                   (byteseq[posOnSeq+2] & kmers[kmerIndex][2]) !=0
                ){matches++;}
            }
            return matches;
        }
        
        private int nKmersMatching_4mer(NucleicAcidInmutableOneBytePerBase seq, int pos){
            final byte[] byteseq = seq.naData;
            int matches=0;
            for(int posOnSeq=pos-1,kmerIndex=0; posOnSeq < seq.length()-3 && kmerIndex< kmers.length; posOnSeq++,kmerIndex++){
                if((byteseq[posOnSeq ] & kmers[kmerIndex][0]) !=0  && 
                   (byteseq[posOnSeq+1] & kmers[kmerIndex][1]) !=0  &&
                   (byteseq[posOnSeq+2] & kmers[kmerIndex][2]) !=0  &&
                   (byteseq[posOnSeq+3] & kmers[kmerIndex][3]) !=0
                ){matches++;}
            }
            return matches;
        }
        
        private int nKmersMatching_5mer(NucleicAcidInmutableOneBytePerBase seq, int pos){
            final byte[] byteseq = seq.naData;
            int matches=0;
            int kmerIndex=0;
            for(int posOnSeq=pos-1; posOnSeq < seq.length()-4 && kmerIndex < kmers.length; posOnSeq++,kmerIndex++){
                if((byteseq[posOnSeq ] & kmers[kmerIndex][0]) !=0 &&
                   (byteseq[posOnSeq+1] & kmers[kmerIndex][1]) !=0 &&
                   (byteseq[posOnSeq+2] & kmers[kmerIndex][2]) !=0 &&
                   (byteseq[posOnSeq+3] & kmers[kmerIndex][3]) !=0 &&
                   (byteseq[posOnSeq+4] & kmers[kmerIndex][4]) !=0
                )
                {matches++;}
            }
            return matches;
        }
        
    }
    
    
}
