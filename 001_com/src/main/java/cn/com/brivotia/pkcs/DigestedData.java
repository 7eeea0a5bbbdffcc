/*
 * Keeps four Items for version, digest algorithm, content info and digest, each meant to mark a
 * span inside a caller's byte array. The no-argument constructor leaves all four null. The second
 * constructor passes the offset and length of itmDigestedData to parse, so only the bytes in that
 * span are considered.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

public class DigestedData {
    private Item _version = null;
    private Item _digestAlgorithm = null;
    private Item _contentInfo = null;
    private Item _digest = null;
    /**
     * Starts false and is not changed by any code shown here.
     */
    private boolean debug = false;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njc0");
    }

    public DigestedData(){}

    public DigestedData(byte[] bData,Item itmDigestedData){
        this.parse(bData,itmDigestedData.offset,itmDigestedData.length);
    }

    public final Item get_version(){
        return null;
    }

    public final void set_version(Item _version){
    }

    public final Item get_digestAlgorithm(){
        return null;
    }

    public final void set_digestAlgorithm(Item _digestAlgorithm){
    }

    public final Item get_contentInfo(){
        return null;
    }

    public final void set_contentInfo(Item _contentInfo){
    }

    public final Item get_digest(){
        return null;
    }

    public final void set_digest(Item _digest){
    }

    public void parse(byte[] bData,int offset,int len){

    }
}
