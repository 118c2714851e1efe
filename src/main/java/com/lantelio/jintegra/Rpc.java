package com.lantelio.jintegra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for a single RPC call sent over a connection handler.
 */
abstract class Rpc implements D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D
{
	/** The size of the request header */
	private static int headerSize=0;
	
	static 
	{
		headerSize=((IRpcCommonHeader)InternalInstanciator.getObj(new RpcHeaderLookup())).getValue(21)+8;
	}
	
	
	/** Value written after the context id in each request fragment */
	abstract int getOpnum();
	
	/** The name of the call, used in logs and for causality tracking */
	abstract String getCallName();

	/** The alignment used to pad authenticated fragments */
	private static int alignment=16;

	/** The error read from a bind response, if any */
	AutomationException lastException;
	
	AutomationException getLastException()
	{
		return lastException;
	}
	
	/** The current handler */
	RemUnknownProxy handler;
	
	/** The current context */
	long handle;
	
	/** The UUID written in the bind request */
	Uuid objectUuid=null;

	void setObjectUuid(Uuid objectUuid)
	{
		this.objectUuid=objectUuid;
	}

	/** The major version written in the bind request */
	int majorVersion=0;
	
	/** The minor version written in the bind request */
	int minorVersion=0;

	void setVersion(int majorVersion,int minorVersion)
	{
		this.majorVersion=majorVersion;
		this.minorVersion=minorVersion;
	}

	/**
	 * Writes a bind request to a Rpc.
	 * @param	writer The writer to use to write the bind request
	 * @exception IOException Network error
	 */	
	final void writeBindRequest(PacketWriter writer) throws IOException
	{
		if (majorVersion==0)
			throw new RuntimeException(Messages.COM_VERSION_NOT_INITIALIZED_IN_RPC);
		writer.traceBegin(decryptString(""));
		writer.traceBegin(decryptString(""));

		writer.writeShort(majorVersion,decryptString(""),decryptString(""));
		writer.writeShort(minorVersion,decryptString(""),decryptString(""));
		writer.traceEnd();
		
		writer.writeInt32(0L,decryptString(""),decryptString(""));
		writer.writeInt32(0L,decryptString(""),decryptString(""));
		
		objectUuid=CausalityTracker.enter(handle, getCallName());

		writer.writeUuid(objectUuid,decryptString(""));
		writer.writeInt32(0L,decryptString(""),decryptString(""));
		writer.traceEnd();	
	}

	/**
	 * Writes the authentication trailer of a request fragment.
	 * @param	handler The current handler
	 * @param	writer The writer to use to write the trailer
	 * @exception IOException Network error
	 */	
	private final void writeAuthTrailer(RemUnknownProxy handler,PacketWriter writer) throws IOException
	{
		if (handler.getAuth() instanceof NullAuth)
			return;
			
		writer.alignmentEnabled = true;
		writer.traceBegin(decryptString(""));
	
		long contextID=handler.getAuthContextId();
		int mark=writer.position;
		writer.writePadding(alignment);
		int padLength=writer.position-mark;
		
		writer.writeByte(10,decryptString(""),decryptString(""));
		writer.writeByte(2,decryptString(""),decryptString(""));
		writer.writeByte(padLength,decryptString(""),decryptString(""));
		writer.writeByte(0,decryptString(""),decryptString(""));

		writer.writeInt32(contextID,decryptString(""),decryptString(""));
		
		byte[] dummyAuth3Trailer=new byte[16];
		
		// 16-byte trailer whose first byte is 1
		dummyAuth3Trailer[0]=1;
		writer.writeBytes(dummyAuth3Trailer,0,16,decryptString(""));
		writer.traceEnd();
	}

	/**
	 * Reads a bind response into a Rpc.
	 * @param reader The reader to use to read the bind response
	 * @exception IOException Network error
	 */
	void readBindResponse(PacketReader reader) throws IOException
	{
		reader.traceBegin(decryptString(""));
		reader.readUnsignedInt(decryptString(""),decryptString(""));
		if (reader.readUnsignedInt(decryptString(""),decryptString(""))!=0L)
		{
			reader.traceBegin(decryptString(""));
			long count=reader.readUnsignedInt(decryptString(""),decryptString(""));
			reader.readUnsignedInt(decryptString(""),decryptString(""));	
			for(int i=0;i<count;i++)
			{
				reader.traceBegin(decryptString(""));
				reader.align(8);
				Uuid syntaxUuid= i==0 ? reader.readUuid(decryptString(""),decryptString("")) : ComConstants.NULL_UUID;
				long ndr=reader.readUnsignedInt(decryptString(""),decryptString(""));

				Uuid interfaceUuid=reader.readUuid(decryptString(""),decryptString(""));
				Log.log(Log.LEVEL_DEBUG,decryptString("")+syntaxUuid+decryptString("")+interfaceUuid);

				if (((syntaxUuid.equals(ComConstants.ERR_UUID1))||(syntaxUuid.equals(ComConstants.ERR_UUID2))||(syntaxUuid.equals(ComConstants.NULL_UUID)))
					&& interfaceUuid.equals(ComConstants.ERR_UUID3))
				{
					byte[] ndrExc=readCountedBytes(reader,ndr,null);
					readException(reader,ndrExc);
				}
				else
				{
					reader.readUnsignedInt(decryptString(""),decryptString(""));
					readCountedBytes(reader,ndr,decryptString(""));
				}
				reader.traceEnd();
			}
			reader.align(8);
			reader.traceEnd();
		}
		reader.traceEnd();
	}

	/**
	 * Reads a counted byte array in chunks, so that only the bytes actually present are buffered.
	 */
	private static byte[] readCountedBytes(PacketReader reader,long len,String name) throws IOException
	{
		if (len<0L || len>Integer.MAX_VALUE)
			throw new IOException("Invalid length in bind response: "+len);
		ByteArrayOutputStream os=new ByteArrayOutputStream();
		byte[] chunk=new byte[4096];
		for(long left=len;left>0L;)
		{
			int n=(int)Math.min(left,chunk.length);
			byte[] buf= n==chunk.length ? chunk : new byte[n];
			reader.readBytes(buf,name);
			os.write(buf,0,n);
			left-=n;
		}
		return os.toByteArray();
	}

	void readException(PacketReader reader,byte[] exc) throws IOException
	{
		PacketReader excReader = reader.fromBytes(exc);
		excReader.alignmentEnabled = true;
		StdObjRef reply=new StdObjRef(false,false,excReader);
		excReader.readBytes(new byte[exc.length-excReader.position],decryptString(""));		
		lastException = reply.getException();
	}
	
	/** Whether the call returns without reading a response */
	boolean isAsync()
	{
		return false;
	}
	
	/** @see getRequestData */
	private byte[] requestData;
	
	/** @see getResponseData */
	private byte[] responseData;
	
	/**
	 * Get the request data.
	 * @return The request data, if available, <b>null</b> otherwise 
	 */
	byte[] getRequestData()
	{
		return requestData;
	}
	
	/**
	 * Get the response data.
	 * @return The response data, if available, <b>null</b> otherwise 
	 */
	byte[] getResponseData()
	{
		return responseData;
	}

	/**
	 * Executes the RPC, sending the request in fragments and reading the response.
	 * @param	handler The connection to use
	 * @param	objectUuid Object UUID written in each fragment, or <b>null</b>
	 * @param	handle Handle associated to handler
	 * @param	iid UUID passed to the handler to bind and to look up the context id
	 * @exception IOException Network error
	 */
	void invoke(RemUnknownProxy handler,Uuid objectUuid, long handle, Uuid iid) throws IOException
	{
		if (!handler.inUse)
			throw new RuntimeException(Messages.ATTEMPT_TO_USE_CONNECTION_HANDLER_NOT_IN_USE);

		try {

			this.handler=handler;
			this.handle=handle;
			
			handler.bind(iid);

			PacketWriter writer=handler.newWriter();
			writer.alignmentEnabled = true;
			writer.position = objectUuid==null ? 24 : 40;
			writeRequestBody(writer);
			requestData=writer.getBytes();

			int fragBufSize=handler.getMaxFragmentSize();
			int reqLen=headerSize+(objectUuid==null ? 0 : 16);
			int authLen=(handler.getAuth() instanceof NullAuth ? 0 : 24);
			fragBufSize=fragBufSize-reqLen-authLen;
			if (authLen!=0)
			{
				int padLen=alignment-((fragBufSize+reqLen)%alignment);
				if (padLen==alignment)
					padLen=0;
				fragBufSize-=padLen;
			}
			
			long callID=handler.nextCallId();
			Log.log(Log.LEVEL_WARN, decryptString("")+getCallName()+decryptString("")+callID+decryptString("")+objectUuid);
			
			for(int reqOffset=0, fragID=0; reqOffset<requestData.length;fragID++)
			{
				int fragLen=requestData.length-reqOffset;
				if (fragLen>fragBufSize)
					fragLen=fragBufSize;
					
				int writerLen=fragLen+reqLen+authLen;
				if (authLen!=0)
				{
					int padLen=alignment-((fragLen+reqLen)%alignment);
					if (padLen==alignment)
						padLen=0;
					writerLen+=padLen;
				}
				boolean firstFragment=fragID==0;
				boolean lastFragment=(requestData.length-reqOffset)<=fragBufSize;
				
				if (!(firstFragment && lastFragment))
				{
					if (firstFragment)
					{
						Log.log(Log.LEVEL_DEBUG, decryptString("")+getCallName()+decryptString("")+callID);
					}
					else if (lastFragment)
					{
						Log.log(Log.LEVEL_DEBUG, decryptString("")+getCallName()+decryptString("")+callID);
					}
					else
					{
						Log.log(Log.LEVEL_DEBUG, decryptString("")+getCallName()+decryptString("")+callID);
					}
				}

				IRpcCommonHeader dce= (IRpcCommonHeader)InternalInstanciator.getObj(this);
				RpcPduHeader reqPDU= new RpcPduHeader(
					dce.getValue(0),
					(firstFragment ? dce.getValue(24) : 0)
					| (lastFragment ? dce.getValue(25) : 0)
					| (objectUuid!=null ? dce.getValue(27) : 0),
					callID,
					writerLen,
					(handler.getAuth() instanceof NullAuth ? 0 : 16)
				);

				writer=handler.newWriter();
				reqPDU.writeTo(writer);
				writer.writeInt32(requestData.length,decryptString(""),decryptString(""));
				writer.writeShort(handler.getContextId(iid),decryptString(""),decryptString(""));
				writer.writeShort(getOpnum(),decryptString(""),decryptString(""));
				if (objectUuid!=null)
					writer.writeUuid(objectUuid,decryptString(""));
				writer.writeBytes(requestData,reqOffset,fragLen,null);
				reqOffset+=fragLen;
				writer.alignmentEnabled = true;
				writeAuthTrailer(handler,writer);

				handler.send(writer.getBytes());
				writer.traceBytes(writer.getBytes());
			}

			if (isAsync())
			{
				handler.ignoreResponse(new Long(callID));
				return;
			}
			
			Vector rcvFragments= handler.receiveFragments(new Long(callID));

			int cumulatedHeaderSize;
			byte[] responseData=(byte[])rcvFragments.firstElement();
			PacketReader reader=handler.newReader(responseData);
			boolean reversed=reader.littleEndian;
			RpcPduHeader rpdu= new RpcPduHeader(reader);
			IRpcCommonHeader dce;
			
			dce= (IRpcCommonHeader)InternalInstanciator.getObj(this);

			if (rpdu.getPduType()!=dce.getValue(1))
			{
				if (rpdu.getPduType()==dce.getValue(2))
				{
					RemoteRefException ex= new RemoteRefException(reader);
					writer.traceBytes(responseData);
					Object[] arguments = new Object[3];
					arguments[0]=Long.toString(ex.getRefId());
					arguments[1]=getCallName();
					arguments[2]=Long.toString(callID);
					Log.info(Messages.translate(Messages.RPC_FAULT_RECEIVED,arguments));
					throw new AutomationException(ex.getRefId(),Messages.INVOKE);
				}
				Object[] arguments = new Object[3];
				arguments[0]=getCallName();
				arguments[1]=Long.toString(callID);
				arguments[2]=Integer.toString(rpdu.getPduType());
				Log.info(Messages.translate(Messages.RPC_PROTOCOL_ERROR,arguments));
				throw new RuntimeException(Messages.translate(Messages.EXPECTED_RESPONSE_BUT_GOT,Integer.toString(rpdu.getPduType())));
			}
			Log.log(Log.LEVEL_WARN, decryptString("") + getCallName() + decryptString("") + callID);
			int rpcLen = (int)reader.readUnsignedInt(decryptString(""),decryptString(""));
			reader.readShort(decryptString(""),decryptString(""));
			reader.readByte(decryptString(""),decryptString(""));
			reader.readByte(decryptString(""),decryptString(""));
			cumulatedHeaderSize=rpdu.getAuthLen();
			if (cumulatedHeaderSize!=0)
				cumulatedHeaderSize=cumulatedHeaderSize+8;
			cumulatedHeaderSize+=24;
			ByteArrayOutputStream os= new ByteArrayOutputStream(rpcLen>0 && rpcLen<=handler.getMaxFragmentSize() ? rpcLen : 32);
			Enumeration frs= rcvFragments.elements();
			while(frs.hasMoreElements())
			{
				responseData=(byte[])frs.nextElement();
				if (responseData.length<cumulatedHeaderSize)
					throw new IOException("Response fragment shorter than its header: "+responseData.length);
				os.write(responseData, 24, responseData.length-cumulatedHeaderSize);
			}
			this.responseData=os.toByteArray();
			writer.traceBytes(this.responseData);

			reader=handler.newBodyReader(this.responseData,reversed);
			reader.alignmentEnabled = true;
			readResponseBody(reader);
			return;
		}
		finally
		{
			if (handle!=0L && this.objectUuid!=null)
				CausalityTracker.leave(handle, getCallName(),this.objectUuid);
			RemUnknownProxy.release(handler);
		}
	}

	/**
	 * Writes a request to a Rpc.
	 * @param	writer The writer to use to write the request
	 * @exception IOException Network error
	 */
	abstract void writeRequestBody(PacketWriter writer) throws IOException;
	
	/**
	 * Reads a response to a Rpc.
	 * @param	reader The reader to use to read the response
	 * @exception IOException Network error
	 */
	abstract void readResponseBody(PacketReader reader) throws IOException;
	private static String decryptString(String s){
 	   char[] charArray = s.toCharArray();
       int charArrLen = charArray.length;

       for (int i = 0; i < charArrLen; i++) {
           switch (i % 5) {
               case 0:
                   charArray[i] = (char) (charArray[i] ^ 'T');
                   break;
               case 1:
                   charArray[i] = (char) (charArray[i] ^ 'k');
                   break;
               case 2:
                   charArray[i] = (char) (charArray[i] ^ '9');
                   break;
               case 3:
                   charArray[i] = (char) (charArray[i] ^ 'k');
                   break;
               case 4:
                   charArray[i] = (char) (charArray[i] ^ '.');
                   break;
           }
       }

       return new String(charArray);
   }
}
