/*
 * Asks the remote side for the numeric id of a single member name and records the result. The
 * request writes the bind header, a null interface id, a count of one, and the name as a
 * null-terminated wide string with its length fields, followed by two fixed values. The response
 * reader checks that exactly one id came back and that the status is zero, and sets failed
 * otherwise.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class GetIdsOfNames extends Rpc{
	
    /**
     * Set post call if failed
     */
    public boolean failed = false;

    /**
     * Reports the flag set by readResponseBody; it is false until a response is read.
     */
    boolean isFailed(){
        return failed;
    }
   
    int getId(){
        return this.id;
    }
    
    void setId(int id){
        this.id = id;
    }
    
    // the following are the call parameters

    String getName(){
        return this.name;
    }
    
    public String name;

    public int id;
    
    // END - the following are the call parameters
    
    GetIdsOfNames(String name){
        this.name = name;
    }   
    
    String getCallName(){
        return decodeString("");
    }
    
    void writeRequestBody(PacketWriter writer) throws IOException{
        
        writer.traceBegin(decodeString(""));
        
        writeBindRequest(writer);

        writer.writeUuid(ComConstants.NULL_UUID,decodeString(""));
        
        writer.writeInt32(1,decodeString(""),decodeString(""));

        writer.writeInt32(writer.nextCallId(),decodeString(""),
        	decodeString(""));
   
        String toWrite =  name;
        
        // Example: "Add" becomes "Add" plus a terminator, so both length fields below carry 4,
        // with 0 between them. An empty name throws StringIndexOutOfBoundsException at charAt(-1).
        if(name.charAt(name.length()-1) != '\0'){
            toWrite += '\0';
        }

        writer.writeInt32(toWrite.length(),decodeString(""),
        	decodeString(""));
        
        writer.writeInt32(0,decodeString(""),
        	decodeString(""));
        
        writer.writeInt32(toWrite.length(),decodeString(""),
        	decodeString(""));
        
        writer.writeWideString(toWrite,decodeString(""));
        
        writer.writeInt32(1,decodeString(""),decodeString(""));
        
        writer.writeInt32(1033,decodeString(""),decodeString(""));

        writer.traceEnd();

    }


    void readResponseBody(PacketReader reader) throws IOException{

        reader.traceBegin(decodeString(""));
 
        readBindResponse(reader);
      
        long responseLength = reader.readUnsignedInt(decodeString(""),decodeString(""));


        // Any count other than exactly one marks the call failed without reading further, so id
        // keeps its previous value.
        if( responseLength != 1){
        	Log.info(Messages.translate(Messages.RESPONSE_LENGTH_WAS_NOT_ONE,name,Long.toString(responseLength)));
  
            failed = true; 
            return;
        }
        
        // id is stored before the status is checked, so a failed call can still leave a returned
        // value in it.
        this.id =reader.readInt(decodeString(""),decodeString(""));

        // status code of the call itself
        long errorCode = reader.readUnsignedInt(decodeString(""),decodeString(""));
        
        
        if( errorCode != 0L){
        	Log.info(Messages.translate(Messages.RESPONSE_STATUS_NOT_OK,name,Long.toString(errorCode)));
            failed = true;
            return;
        }
        
            Log.log(Log.LEVEL_DEBUG,decodeString("") + name + 
            		decodeString("") + id);
     
    }

    int getOpnum(){
        return 5;
    }

    /**
     * Same position-keyed XOR as the other classes, with this class's own five keys.
     */
    private static String decodeString(String encoded){
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++){
            int key;
            switch(index % 5){
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars);
    }
}
