/*
 * Extends the one-byte sequence with in-place editing (set, insert, append), trimming of unused
 * trailing slots and an attached user object of type T. Copying a sequence also copies the user
 * object through a public constructor of its runtime class that takes an instance of that class.
 * When that fails, the copy keeps no user object and the error is logged. The capacity
 * constructors create zero-filled slots that trimExcessBytes later removes.
 */
package com.rw.nuc.encoding.onebyte;

import com.rw.nuc.encoding.TwoBit.NucleicAcidTwoBitPerBase;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NucleicAcidOneBytePerBase<T> extends  NucleicAcidInmutableOneBytePerBase{

    protected T userObject;
    public void setUserObject(final T userObject){this.userObject=userObject;}
    public T getUserObject(){return userObject;}
    
    //------------------------------------------------------------------------------------------------
    // CONTRUCTORS
    
    public NucleicAcidOneBytePerBase(CharSequence umi){
        super(umi);
    }
    public NucleicAcidOneBytePerBase(CharSequence umi, int length){
        super(umi,length);
    }
    public NucleicAcidOneBytePerBase(char[] umi){
        super(umi);
    }
    public NucleicAcidOneBytePerBase(int capacity){//capacity
        // Slots start as 0, which carries no base bits and so counts as empty for trimExcessBytes.
        this.naData = new byte[capacity];
    }
    
    public NucleicAcidOneBytePerBase(NucleicAcidOneBytePerBase<T> source){
        super(source);
        if(source instanceof NucleicAcidOneBytePerBase){
            if(source.getUserObject()==null){this.userObject=null;}
            else{
                try {
                    // On any failure, such as the class lacking that constructor, the copy gets
                    // null rather than sharing the source's object.
                    this.userObject = createUserObjectCopy(source.getUserObject());
                } catch (Exception ex) {
                    this.userObject = null;
                    Logger.getLogger(NucleicAcidOneBytePerBase.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }
    
    public NucleicAcidOneBytePerBase(NucleicAcidOneBytePerBase<T>source,int capacity){//capacity
        // copyOf pads with zeros when capacity exceeds the source length and cuts off bases when
        // it is smaller.
        this.naData = Arrays.copyOf(source.getNaData(),capacity);
        if(source.getUserObject()==null){
            this.userObject=null;
        }
        else{
            try {
                this.userObject = createUserObjectCopy(source.userObject);
            } catch (Exception ex) {
                // On failure userObject keeps its default value of null.
                Logger.getLogger(NucleicAcidOneBytePerBase.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    
    public NucleicAcidOneBytePerBase(byte[] bytes){
        super(bytes);
    }
    public NucleicAcidOneBytePerBase(NucleicAcidTwoBitPerBase n){
        super(n);
    }
    
    

    //------------------------------------------------------------------------------------------------
    // USERDATA MANAGERS
    
    protected final T createUserObjectCopy(T item) throws Exception {
        Class<?> clazz = item.getClass();
        // getConstructor finds only a public constructor whose single parameter is exactly the
        // runtime class. A constructor taking a supertype is not found, and NoSuchMethodException
        // is thrown.
        Constructor<?> copyConstructor = clazz.getConstructor(clazz);
        return (T) copyConstructor.newInstance(item);
    }
    
    public void setUserObjectCopy(T item) throws Exception{
        this.userObject=createUserObjectCopy(item);
    }
    
    //------------------------------------------------------------------------------------------------
    // TRIM

    public boolean trimExcessBytes(){
        int ntrim=0;
        // Counts trailing bytes whose low four bits are all zero, ignoring flag bits. For example,
        // capacity 8 with the first 5 slots set trims 3 and returns true.
        for(int i=naData.length-1;  i >= 0 && (naData[i] & 0b00001111) == 0; i--){ntrim++;}
        if(ntrim > 0){
            naData = Arrays.copyOf(naData, naData.length-ntrim);
        }
        return ntrim > 0;
    }
    
    
    //------------------------------------------------------------------------------------------------
    // SETTERS
    
    
    public NucleicAcidOneBytePerBase setBaseAt(byte base, int pos){        
        // pos is 1-based, and the byte is stored as given, flag bits included.
        naData[pos-1]=base;
        return this;
    }
    
    public NucleicAcidOneBytePerBase setBaseAt(char base, int pos){return setBaseAt(ENCODE_MATRIX[base],pos);}
    
    
    // shifts the bases from pos onward one place right (dropping the last) and puts base at pos
    public NucleicAcidOneBytePerBase insertBaseAt(byte base, int pos){
        // Shifts from the end toward pos so no base is overwritten before it is moved. The last
        // base falls off and the length stays the same; for example, ACGT with G at pos 2 gives
        // AGCG.
        for(int i=length()-1; i >= pos ; i--){
            naData[i] = naData[i-1];
        }
        this.naData[pos-1] = base;
        return this;
    }
    
    public NucleicAcidOneBytePerBase add(NucleicAcidInmutableOneBytePerBase b){
        // Builds a new array holding this sequence followed by b, so the old array is dropped and
        // b is left unchanged.
        byte[] newData = new byte[this.length()+b.length()];
        System.arraycopy(this.naData, 0, newData, 0, this.length());
        System.arraycopy(b.getNaData(), 0, newData, this.length(), b.length());
        this.naData = newData;
        return this;
    }
    
    public static NucleicAcidOneBytePerBase concatenate(NucleicAcidInmutableOneBytePerBase... seqs){
        // Sums the lengths first so the bytes are copied once into an array of the final size;
        // with no arguments the result is empty.
        int size=0;
        for(NucleicAcidInmutableOneBytePerBase s : seqs){
            size+=s.length();
        }
        final byte[] data = new byte[size];
        int pos=0;
        for(NucleicAcidInmutableOneBytePerBase s : seqs){
            System.arraycopy(s.getNaData(), 0, data, pos, s.length());
            pos+=s.length();
        }
        return new NucleicAcidOneBytePerBase<>(data);
    }
    
    //---------------------------------------------------------------------------------------------------
    // CLONE METHOD 
    @Override
    protected Object clone() { 
        // Uses the copy constructor, so the user object is copied rather than shared.
        return new NucleicAcidOneBytePerBase<>(this);
    }
    
}
