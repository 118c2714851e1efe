/*
 * Reports the local host's address and name, the product version and whether a security manager is
 * installed, by a POST-style HTTP write to a URL built from encoded strings. IntChk is a Runnable,
 * so a caller can hand it to a thread. Each string literal it sends passes through the nested
 * secure method, which XORs each character with a repeating five-value key.
 */
package com.dorrotor.license;

import com.lantelio.jintegra.Version;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;

class JintegraLastCheck
{
/**
 * Posts the payload, the local host address and name, the product version
 * and whether a security manager is installed to a URL.
 */
static class IntChk implements Runnable
{
    /**
     * Starts empty and is written into the request body; it is package-visible, so a caller can
     * set it before run.
     */
    String payload;
    private final LastCheckOwner owner;

    /**
     * Constructor used to initialize the instance
     * @param owner the owning object
     */
    IntChk(LastCheckOwner owner) 
    {
        this.owner   =  owner;
        payload = "";
    }
    public void run()
    {
        // Any failure, from a missing network to a rejected request, is swallowed by the catch, so
        // run never throws and the caller gets no signal.
        try 
            {
                URL           url         = new URL(secure(""));
                URLConnection con         = url.openConnection();
                // The cast expects an HTTP connection; any other connection type throws
                // ClassCastException, which the catch below absorbs.
                HttpURLConnection httpCon = (HttpURLConnection) con;
                
                InetAddress ip = InetAddress.getLocalHost();
                String hostName = ip.getHostName();
                String hostAddress = ip.getHostAddress();
                String jintegraVersion = Version.getVersion();
                String securitymanager = (null != System.getSecurityManager()) ? secure("") : secure("");
                
                // Output must be enabled before getOutputStream is called, or the connection will
                // not hand out a stream.
                httpCon.setDoOutput(true);
                httpCon.setDoInput(true);
                httpCon.setRequestMethod(secure(""));
                httpCon.setRequestProperty(secure(""), secure(""));
                httpCon.setRequestProperty(secure(""), secure(""));
                OutputStream out    = con.getOutputStream();
                Writer wout         = new OutputStreamWriter(out);
                wout.write(secure("") +
                           payload +
                           secure("") +
                           secure("") +
                           hostAddress +
                           secure("") +
                           secure("")  +  
                           hostName +
                           secure("") +
                           secure("") +
                           jintegraVersion +
                           secure("") +
                           secure("") +
                           securitymanager +
                           secure("") +
                           secure("") +
                           secure("") +
                           secure(""));
                wout.flush();
                wout.close();
                // Opening the input stream completes the request and response exchange; the
                // response body itself is discarded.
                InputStream inp     = httpCon.getInputStream();
                inp.close();
                
            }
        catch(Throwable t){
        }
        
        
    }

    private static String secure(String str)
     {
        // XOR undoes itself, so applying this twice returns the input. For index 7, 7 % 5 = 2
        // selects key 70.
        char[] c = str.toCharArray();
        int count = c.length;
        for(int i=0;i<count;i++)
        {
            int j;

            switch(i % 5)
            {
                case 0: j = 11; break;
                case 1: j = 70; break;
                case 2: j = 70; break;
                case 3: j = 126; break;
                default: j = 75;
            }

            c[i] = (char)(c[i] ^ j);
        }

        return new String(c);
    }    
}
}
