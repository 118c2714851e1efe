package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;

import java.io.IOException;

/**
 * This class is used as a wrapper for runnable server call tasks.
 *
 * A server call task is created from a servers thread to process a single
 * client COM request.
 *
 *
 * <b>Not a public class.</b>
 */

final class ServerRequestTask implements Executable
{

  /**
   * The replyHandler writes responses to client requests back to the client.
   */
  private PduFeeder replyHandler;

  /**
   * The object exporter.
   */
  private ObjectExportRegistry objectExporter;

  /**
   * The input buffer holding the request.
   */
  private PacketReader inputBuffer;

  /**
   * The output buffer.
   */
  private PacketWriter outputBuffer;

  /**
   * The opcode of the method being invoked.
   */
  private int opnum;

  /**
   * The callId is a unique id stamped into the responses.
   * It allows the client to match up the responses to the requests
   * it corresponds to.
   */
  private long callId;


  /**
   * The presentation context id of the packet containing the request.
   * Used to reply to the client with the same context id
   */
  private int contextId;

  /**
   * The IPID of the object being invoked.
   */
  private Uuid ipid;

  /**
   * Nonzero if the request carries an auth trailer.
   */
  private int hasAuthTrailer;

  /**
   Used for causality tracking.
   */
  private Uuid threadId;

  /**
   * Construct a Request Task.
   */
  ServerRequestTask(
    ObjectExportRegistry objectExporter,
    PduFeeder replyHandler,
    PacketReader inputBuffer,
    PacketWriter outputBuffer,
    int opnum,
    long callId,
    int contextId,
    Uuid ipid,
    Uuid threadId,
    int hasAuthTrailer,
    CallerCredentials serverCredentials)
  {
    this.replyHandler = replyHandler;
    this.objectExporter = objectExporter;
    this.inputBuffer = inputBuffer;
    this.outputBuffer = outputBuffer;
    this.opnum = opnum;
    this.callId = callId;
    this.contextId = contextId;
    this.ipid = ipid;
    this.threadId = threadId;
    this.hasAuthTrailer = hasAuthTrailer;
    this.callerCredentials = serverCredentials;
  }

   CallerCredentials callerCredentials;

  public void execute() {
    handleRequest();
  }

   // hide the no-arg constructor
  private ServerRequestTask() {
  }

  private static boolean useThreadContext = RuntimeSettings.isThreadContextUsed();

  private void handleRequest() {

    try {  // try to make sure that the replyHandler on this task always gets a response

      outputBuffer.littleEndian = true;

      AutomationException errorResponse = null;

      // check that object to invoke on is specified
      if (ipid == null) {
        Log.log(Log.LEVEL_INFO, Messages.RECEIVED_A_REQUEST_WITH_NO_IPID);
        throw new RemoteRefException(2147549459L);
      }

      // do the call on the object exporter or an exported object
      CausalityTracker.setCurrent(threadId);

      Log.log(Log.LEVEL_DEBUG, decodeString("")+ipid+decodeString("")+opnum);

      if(!ipid.equals(ObjectExportRegistry.getEmptyUuid()))
      {
         // operate on an exported object
         ExportedObject exportedObject = ObjectExportRegistry.findByIpid(ipid);
         if (exportedObject == null)
         {
            Log.log(Log.LEVEL_INFO,	Messages.translate(Messages.RECEIVED_ORPC_REQUEST_ON_UNKNOWN_IPID, ipid, Integer.toString(opnum)));
            Log.log(Log.LEVEL_INFO, Messages.translate(Messages.OBJECT_EXPORTER_IPID_IS, ObjectExportRegistry.getEmptyUuid()));
            throw new RemoteRefException(2147549459L);
         }

         errorResponse = exportedObject.invokeOnIpid(
            inputBuffer,
            outputBuffer,
            ipid,
            opnum);
      }
      else
      {
         // operate on the exportRegistry
         switch (opnum) {
          case 5:
            objectExporter.handleRemoteRelease(inputBuffer, outputBuffer);
            break;
          case 4:
            objectExporter.handleRemoteAddRef(inputBuffer, outputBuffer);
            break;
          case 3:
            objectExporter.handleQueryInterface(inputBuffer, outputBuffer);
            break;
          default:
            Log.log(Log.LEVEL_INFO, Messages.translate(Messages.RECEIVED_ATTEMPT_TO_INVOKE_IREM_UNKNOWN_METHOD, Integer.toString(opnum)));
            throw new RemoteRefException(1745L);
          }
        }

      // read authTrailer
      long authContext = 0L;
      if (hasAuthTrailer != 0) {
        authContext = readAuthTrailer(inputBuffer);
      }
      // send the result
      //Copy the output and prepend the exception code
      byte[] bytes = outputBuffer.getBytes();
      outputBuffer = outputBuffer.cloneStream();
      outputBuffer.littleEndian = true;
      PduFeeder.writeExceptionPdu(outputBuffer, errorResponse);
      outputBuffer.writeBytes(bytes, 0, bytes.length, null);
      replyHandler.sendFragments(outputBuffer, callId, contextId, authContext);

    } catch (RemoteRefException ex) {
      // send the error back to the client
      replyHandler.sendResponse(ex, callId, contextId);
    } catch (IOException ex) {
      // No way to communicate this oddity back to the client
      Log.log(Log.LEVEL_INFO, Messages.translate(Messages.UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST, ex));
    } finally {
       CausalityTracker.clearCurrent();
    }
  }

  long readAuthTrailer(PacketReader buf) throws IOException {

    buf.traceBegin(decodeString(""));
    int remaining = buf.available() - 24;  // 16+8 for the header

    // read the auth trailer
    if (remaining >= 0) {
      byte[] authTrailer = new byte[remaining];
      buf.readBytes(authTrailer, decodeString(""));

      // check the auth type
      int authType = buf.readUnsignedByte(decodeString(""), decodeString(""));
      if (authType != 10)
        Log.info(Messages.translate(Messages.SANITY_CHECK_ON_AUTH_TYPE_FAILED, authType));

      // unpack auth information (currently ignored)
      int authLevel = buf.readUnsignedByte(decodeString(""), decodeString(""));
      int authPadLen = buf.readUnsignedByte(decodeString(""), decodeString(""));
      int authReserved = buf.readUnsignedByte(decodeString(""), decodeString(""));
      long authContextId = buf.readUnsignedInt(decodeString(""), decodeString(""));

      // CHECKSUM goes here
      byte[] checksum = new byte[16];
      buf.readBytes(checksum, decodeString(""));
      buf.traceEnd();

      // return the authorisation context
      return authContextId;
    }
    return 0L;
  }

  /**
    * Put this request into a thread pool.
   *  It will then be executed with the caller credentials
   *  of the request.
    */
  static void dispatch(final ServerRequestTask r)
   {
       final Object key;
       if(useThreadContext)
      {
         ExportedObject obj = ObjectExportRegistry.findByIpid(r.ipid);
         if(obj == null)
         {
            key = r.threadId;
         }
         else
         {
            key = obj.getThreadContext();
         }
      }
      else
      {
         key = r.threadId;
      }
      Log.debug(decodeString("")+key);

      if(!Dispatch.getExecutor().executeOnce(r, key, r.callerCredentials))
      {
         try
         {
            //The task was rejected. Inform the caller.
            r.replyHandler.sendResponse(new RemoteRefException(2147549185L), r.callId, r.contextId);
         }
         catch(Throwable e) {
            Log.info(Messages.translate(Messages.EXCEPTION_REJECTING_CALL, e));
         }
      }
   }

   /** Decodes an XOR-encoded string. */
   private static String decodeString(String str)
   {char[] chars = str.toCharArray();int n = chars.length;char c;int key;
   for(int i=0;i<n;i++)
   {c=chars[i];switch((i)%5)
   {case 0:key=110;break;
   case 1:key=43;break;
   case 2:key=21;break;
   case 3:key=88;break;
   default:key=2;break;
   }
chars[i]=(char)(c ^ key);}
return new String(chars);}
}
