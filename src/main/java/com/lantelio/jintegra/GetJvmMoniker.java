/*
 * Produces a text token that lets a remote client reach this JVM. It marshals an IDispatch object
 * reference to the local activator, with a TCP string binding and a security binding, and
 * Base64-encodes the bytes. main takes a host and an optional port from the command line, prints
 * instructions built around the token, and unless a runtime flag is set copies a snippet to the
 * system clipboard before exiting. get builds the same token for library use and prefers a
 * configured host name.
 */
package com.lantelio.jintegra;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.util.Base64;

public class GetJvmMoniker {
    
	public static void main(String[] args) throws Exception {
		String host;
		int port=0;
		RemoteConnection connection = new RemoteConnection(); 
		// Two arguments give host and port, which are joined into one binding. One argument is
		// used as the whole binding, so port stays 0 and selects the no-port text below.
		if(args.length == 2){
			host = args[0];
		// A non-numeric port throws NumberFormatException before anything is marshaled.
		port = new Integer(args[1]);
			connection.addStringBinding(RemoteConnection.NCACN_IP_TCP,host + "" + port + "");
		}else if(args.length == 1){
			host = args[0];
			connection.addStringBinding(RemoteConnection.NCACN_IP_TCP,host);
		}else{
			System.out.println(Messages.HOST_NAME_AND_PORT_NUMBER_MISSING);
			return;
		}

		connection.addSecurityBinding(RemoteConnection.AUTHN_WINNT,RemoteConnection.AUTHZ_NONE,"");
		PacketWriter marshaller = new PacketWriter(true,null);
		StdObjRef.writeObjRef(marshaller,ComConstants.IID_IDISPATCH, 0x1000L, 0L,
				OxidResolver.localOxid,Jvm.oid,ComConstants.ACTIVATOR_IPID,connection);
		// The writer's bytes become the token after Base64 encoding.
		byte[] bytes = marshaller.getBytes();
		String jvmMoniker = decodeString("") + Base64.getEncoder().encodeToString(bytes) + "";
		String text = decodeString("");
		text+= decodeString("") + host + decodeString("");
		if(port != 0){
			text += decodeString("") + port+ decodeString("");
		} else{
			text += decodeString("");
		}
		text += decodeString("");
		text += decodeString("") + jvmMoniker
		+ decodeString("");
		text += decodeString("");
		text += decodeString("");
		System.out.println(text);
		
                String clipboardSnippet = decodeString("") + jvmMoniker
                        + decodeString("");
                clipboardSnippet += decodeString("");
		
			 // When the flag is set the clipboard is not touched. Otherwise getSystemClipboard
			 // throws HeadlessException without a display, which ends main before System.exit.
			 if(RuntimeSettings.isFlagSetting23()){
				 
				 System.out.println(decodeString(""));
				 
			}else{

			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(clipboardSnippet),null);

			       System.out.println(decodeString(""));

			}
		// An explicit exit stops the JVM even if AWT clipboard use left non-daemon threads
		// running.
		System.exit(0);

	}
    
    public static String get(String host, int port) throws IOException{
        RemoteConnection connection = new RemoteConnection();
        String hostName = RuntimeSettings.getHostName();
        // A configured host name replaces the given host and port entirely, so the port argument
        // is then ignored.
        if(hostName != null) {
            connection.addStringBinding(RemoteConnection.NCACN_IP_TCP,hostName);
        } else {
            connection.addStringBinding(RemoteConnection.NCACN_IP_TCP,host + "" + port + "");
        }

        connection.addSecurityBinding(RemoteConnection.AUTHN_WINNT,RemoteConnection.AUTHZ_NONE,"");
        PacketWriter marshaller = new PacketWriter(true,null);
        StdObjRef.writeObjRef(marshaller,ComConstants.IID_IDISPATCH, 0x1000L, 0L,
                OxidResolver.localOxid,Jvm.oid,ComConstants.ACTIVATOR_IPID,connection);
        byte[] bytes = marshaller.getBytes();
        return decodeString("") + Base64.getEncoder().encodeToString(bytes) + "";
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
                    key = 81;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars);
    }
}
