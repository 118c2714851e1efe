/*
 * Wraps an automation error as a checked IOException that carries a numeric code, a description
 * and a source text, and keeps a static table from codes to stored messages. Errors come in either
 * through the constructors or through fromThrowable. That method unwraps a reflective invocation
 * failure and lets an optional process-wide interceptor supply the result. Failing that, it builds
 * an instance from the Java exception's stack trace and message. The constructors that take only a
 * code look their description up in codeMessages, which the static initializer fills when the
 * class is first initialised. The literal text fragments in the class go through xorDecode each
 * time the expression holding them runs.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

/**
 * Represents automation error (error received from automation
 * object).  The automation error exception provides only the
 * error code and description -- there are no line and column
 * numbers.
 */
public class AutomationException extends IOException
{
	// some commonly expected error codes...
	static final long ZERO_CODE = 0x0;
	/**
	 * ZERO_CODE above and S_FALSE here have no entry in codeMessages. So new
	 * AutomationException(S_FALSE) gets null from the lookup, and the constructor that takes the
	 * source first turns that into an empty description.
	 */
	static final long S_FALSE = 0x1;
	/**
	 * The L suffix matters on every value whose bit 31 is set. Written without it, 0x80020006 is a
	 * negative int that widens to the long 0xFFFFFFFF80020006. That long equals no table key and
	 * prints as sixteen hex digits in toString.
	 */
	static final long CODE_2147614726 = 0x80020006L;
	static final long CODE_2147614727 = 0x80020007L;
	/**
	 * This is the default code for Java exceptions converted by the Throwable constructor and by
	 * fromThrowable. The table has an entry at the same value, 0x80020009L, so new
	 * AutomationException(DISP_E_EXCEPTION) picks up Messages._0X80020009L as its description.
	 */
	static final long DISP_E_EXCEPTION = 0x80020009L;
	/**
	 * fromThrowable chooses this code instead of DISP_E_EXCEPTION when the converted exception is
	 * an IllegalArgumentException or any subclass of it, such as NumberFormatException.
	 */
	static final long DISP_E_TYPEMISMATCH = 0x80020005L;
	static final long CODE_2147614731 = 0x8002000BL;
	static final long CODE_2147549459 = 0x80010113L;
	/**
	 * Values without the L suffix and below 0x80000000 fit in an int, so widening leaves them
	 * unchanged. This value equals the table key 0x000006d1, and CODE_1766 on the next line equals
	 * the key 0x000006e6, so both find table messages.
	 */
	static final long CODE_1745 = 0x6d1;
	static final long CODE_1766 = 0x6e6;
	/**
	 * These fields are compile-time constants, so other classes in the package that use them get
	 * the value copied in at compile time. Changing a value therefore means recompiling those
	 * classes as well.
	 */
	static final long CODE_2147614719 = 0x8001FFFFL;
	/**
	 * This value, 0x80070776L, and the ones at 0x80070778L and 0x80070110L have no table entry. A
	 * code-only constructor gives them an empty description, even though 0x00000776 and 0x00000778
	 * are present as keys, because a lookup must match the whole long exactly.
	 */
	static final long CODE_2147944310 = 0x80070776L;
	static final long CODE_2147614724 = 0x80020004L;
	static final long CODE_2147549445 = 0x80010105L;
	static final long CODE_2147944312 = 0x80070778L;
	/**
	 * Traced example: new AutomationException(E_NOINTERFACE) looks up new Long(0x80004002L) and
	 * finds Messages._0X80004002L, which the static block puts in the table.
	 */
	static final long E_NOINTERFACE = 0x80004002L;
	static final long CODE_2147483652 = 0x80000004L;
	static final long CODE_2147549460 = 0x80010114L;
	static final long CODE_2147500033 = 0x80004001L;
	static final long CODE_2147745801 = 0x80040009L;
	static final long CODE_2147549183 = 0x8000FFFFL;
	static final long CODE_2147942672 = 0x80070110L;
	static final long CODE_2147549467 = 0x8001011BL;
	static final long CODE_2147549185 = 0x80010001L;

	/**
	 * This is free-form origin text. For converted Java exceptions it holds the full
	 * printStackTrace output, which spans several lines. It may be null when a caller passes null,
	 * and toString tolerates that.
	 */
	String source;
	/**
	 * This field is not guaranteed non-null. The public constructor taking code, source and
	 * description stores whatever it receives, while the package constructor taking the source
	 * first replaces null with an empty string.
	 */
	String description;
	/**
	 * The code is a long so that 32-bit codes with the top bit set stay positive and keep matching
	 * the table keys. setCode can replace it after construction.
	 */
	long code;

	/**
	 * This is one hook shared by every caller of fromThrowable in the JVM. Null means no
	 * interception. Setting it replaces any earlier interceptor rather than chaining to it.
	 */
	static ExceptionInterceptor interceptor;

	/**
	 * Gets the source of this error, e.g. the stack trace of the
	 * Java exception that caused it
	 */
	public String getSource( )
	{
		// Returns the stored reference as it is, so the result can be null, empty or a multi-line
		// stack trace.
		return source;
	}

	/**
	 * Gets the description of this error
	 */
	public String getDescription( )
	{
		// Can be null only for instances made by the public constructor that takes code, source
		// and description. All the other construction paths store non-null text.
		return description;
	}

	/**
	 * Gets the error code associated with this error
	 */
	public long getCode( )
	{
		// Returns the latest value given to setCode, which is not necessarily the value passed at
		// construction.
		return code;
	}
	
	/**
	 * Describes the error code, description and source
	 */
	public String toString( ) {
		// Long.toHexString prints lowercase digits with no padding and no prefix, so code
		// 0x80020009L gives 80020009 and code 5 gives just 5. The separating fragments come from
		// xorDecode each time toString runs.
		String result = xorDecode("") + Long.toHexString(code) + xorDecode("") + description;
		// The source is appended only when it has content, so a null or empty source leaves the
		// result ending with the description. A null description prints as the word null through
		// string concatenation.
		if (source != null && source.length() != 0) {
			result += xorDecode("") + source + "";
		}
		return result;
	}

	/**
	 * Constructs error for given source and description with the specified
	 * error code.
	 * @param code Error code
	 * @param source Source of the error
	 * @param description Description of the error
	 */
	public AutomationException( long code, String source, String description ) {
		// The IOException message is fixed here from the decoded prefix and the description. A
		// null description becomes the word null in that message, and later setCode calls do not
		// change it.
		super(xorDecode("") + description);
		this.code = code;
		this.source = source;
		this.description = description;
	}

	/**
	 * Constructs error from Java throwable object.
	 * @param t Java error object
	 */
	public AutomationException( Throwable t ) {
		// Here super() is implicit and receives no message, so getMessage() returns null for
		// instances built this way. getDescription and toString still carry the text. This path
		// neither unwraps InvocationTargetException nor consults the interceptor, unlike
		// fromThrowable.
		code = DISP_E_EXCEPTION;
		StringWriter sw = new StringWriter( );
		// The whole printed stack trace becomes the source, including any cause lines
		// printStackTrace writes. A null t throws NullPointerException at this call.
		t.printStackTrace( new PrintWriter( sw ) );
		source = sw.toString( );
		// The description uses t's toString rather than getMessage. With the standard Throwable
		// toString this is at least the class name, so the description is never empty even when t
		// has no message.
		description = t + "";
		
	}

	/**
	 * Package-level mutator that changes only the code. The source, the description and the
	 * IOException message built at construction stay as they were, so getMessage and toString can
	 * then disagree about the code.
	 */
	void setCode( long code ) {
		this.code = code;
	}

	/**
	 * Sets an automation exception interceptor.
	 * @param interceptor Interceptor to set
	 * @see ExceptionInterceptor
	 */
	public static void setExceptionInterceptor( ExceptionInterceptor interceptor )
	{
		// Takes effect for every later fromThrowable call in the process. Passing null turns
		// interception off again.
		AutomationException.interceptor = interceptor;
	}

	/**
	 * Turns any Throwable into the AutomationException to report. The steps run in a fixed order:
	 * unwrap, ask the interceptor, reuse an existing AutomationException, and otherwise build a
	 * new one. The interceptor runs before the instanceof check, so it can replace even an
	 * exception that is already an AutomationException.
	 */
	static AutomationException fromThrowable( Throwable t ) {
		if ( t instanceof InvocationTargetException ) {
			// Only one level is unwrapped. If the target is itself an InvocationTargetException,
			// it goes on through the remaining steps as an ordinary exception.
			t = ((InvocationTargetException) t).getTargetException( );
		}
		AutomationException result = null;
		if ( interceptor != null ) {
			// A null return from handleException means the interceptor declines, and the default
			// conversion below runs instead.
			result = interceptor.handleException( t );
		}
		// Reached both when no interceptor is set and when the interceptor returned null.
		if ( result == null ) {
			if ( t instanceof AutomationException ) {
				// The same instance is returned, with its code, source, description and message
				// untouched.
				return (AutomationException) t;
			}
			StringWriter sw = new StringWriter( );
			// Because t was unwrapped above, the trace recorded is the target's own rather than
			// the reflective wrapper's. A null t with no interceptor set fails here with
			// NullPointerException.
			t.printStackTrace( new PrintWriter( sw ) );
			String source = sw.toString( );
			String description = t.getMessage( );
			// A null or empty message falls back to toString. For example, a NullPointerException
			// created without a message gets the description java.lang.NullPointerException.
			if ( description == null || description.length( ) == 0 ) {
				description = t + "";
			}
			// Any IllegalArgumentException, subclasses included, maps to DISP_E_TYPEMISMATCH.
			// Every other type, checked or unchecked, maps to DISP_E_EXCEPTION.
			long code = t instanceof IllegalArgumentException ? DISP_E_TYPEMISMATCH : DISP_E_EXCEPTION;
			// Uses the public constructor, whose IOException message is built from the non-empty
			// description chosen above.
			result = new AutomationException( code, source, description );
		}
		return result;
	}

	/**
	 * Constructs error with the given source, description and code; a null
	 * description is stored as an empty one.
	 */
	AutomationException( String source, String description, long code ) {
		// super must be the first statement, so the message is built from the raw description
		// before the null check on the next line runs. A null description therefore appears as
		// null in getMessage, while the stored description becomes empty.
		super(xorDecode("") + description);
		String text = description == null ? "" : description;
		this.source = source;
		this.description = text;
		this.code = code;
	}

	/**
	 * Constructs error whose description is looked up from the error code.
	 */
	AutomationException( long code, String source ) {
		// The key must be a Long to match the table's keys. Hashtable.get returns null for a
		// missing code, and the delegated constructor then stores an empty description. The cast
		// throws ClassCastException if an entry is not a String. Example: 0x80070005L finds
		// Messages._0X80070005L, while 0x80070002L has no entry and gives an empty description.
		this( source, (String) codeMessages.get( new Long( code ) ), code );
	}

	AutomationException( long code ) {
		// The source becomes the empty string rather than null, so the length check in toString
		// leaves it out.
		this( code, "" );
	}

	/**
	 * Raw Hashtable keyed by Long codes, and each of its calls is synchronized. It is
	 * package-level and not final, so code elsewhere in the package can reach it. Anything that
	 * code adds or removes changes what the code-only constructors find.
	 */
	static Hashtable codeMessages = new Hashtable( );
	static {
		// Small codes are int literals widened by the Long(long) constructor, so new
		// Long(0x00000005) and new Long(5L) are equal keys and match a lookup of code 5.
		codeMessages.put( new Long( 0x00000005 ), Messages._5L);
		codeMessages.put( new Long( 0x0000000c ), Messages._12L);
		codeMessages.put( new Long( 0x0000000e ), Messages._14L);
		codeMessages.put( new Long( 0x00000020 ), Messages._32L);
		codeMessages.put( new Long( 0x00000021 ), Messages._33L);
		codeMessages.put( new Long( 0x0000003a ), Messages._58L);
		codeMessages.put( new Long( 0x0000003b ), Messages._59L);
		codeMessages.put( new Long( 0x00000040 ), Messages._64L);
		codeMessages.put( new Long( 0x00000041 ), Messages._65L);
		codeMessages.put( new Long( 0x00000043 ), Messages._67L);
		codeMessages.put( new Long( 0x00000044 ), Messages._68L);
		codeMessages.put( new Long( 0x00000045 ), Messages._69L);
		codeMessages.put( new Long( 0x00000046 ), Messages._70L);
		codeMessages.put( new Long( 0x00000047 ), Messages._71L);
		codeMessages.put( new Long( 0x00000056 ), Messages._86L);
		codeMessages.put( new Long( 0x00000059 ), Messages._89L);
		codeMessages.put( new Long( 0x00000064 ), Messages._100L);
		codeMessages.put( new Long( 0x00000065 ), Messages._101L);
		codeMessages.put( new Long( 0x00000066 ), Messages._102L);
		codeMessages.put( new Long( 0x00000067 ), Messages._103L);
		codeMessages.put( new Long( 0x0000006d ), Messages._109L);
		codeMessages.put( new Long( 0x0000006f ), Messages._111L);
		codeMessages.put( new Long( 0x000000e6 ), Messages._230L);
		codeMessages.put( new Long( 0x000000e7 ), Messages._231L);
		codeMessages.put( new Long( 0x000000e8 ), Messages._232L);
		codeMessages.put( new Long( 0x000000e9 ), Messages._233L);
		codeMessages.put( new Long( 0x000000ea ), Messages._234L);
		codeMessages.put( new Long( 0x000000f0 ), Messages._240L);
		// The run jumps from 0xf0 to 0x3e3, and 0x3e7 and 0x3e8 are absent. new
		// AutomationException(0x3e7) therefore gets an empty description.
		codeMessages.put( new Long( 0x000003e3 ), Messages._995L);
		codeMessages.put( new Long( 0x000003e4 ), Messages._996L);
		codeMessages.put( new Long( 0x000003e5 ), Messages._997L);
		codeMessages.put( new Long( 0x000003e6 ), Messages._998L);
		codeMessages.put( new Long( 0x000003e9 ), Messages._1001L);
		codeMessages.put( new Long( 0x00000420 ), Messages._1056L);
		codeMessages.put( new Long( 0x00000421 ), Messages._1057L);
		codeMessages.put( new Long( 0x00000422 ), Messages._1058L);
		codeMessages.put( new Long( 0x00000423 ), Messages._1059L);
		codeMessages.put( new Long( 0x00000424 ), Messages._1060L);
		codeMessages.put( new Long( 0x00000425 ), Messages._1061L);
		codeMessages.put( new Long( 0x00000426 ), Messages._1062L);
		// 0x427 is skipped between the previous line and this one, so that code has no stored
		// message, and neither do 0x429, 0x42a or 0x42c.
		codeMessages.put( new Long( 0x00000428 ), Messages._1064L);
		codeMessages.put( new Long( 0x0000042b ), Messages._1067L);
		codeMessages.put( new Long( 0x0000042d ), Messages._1069L);
		codeMessages.put( new Long( 0x0000042e ), Messages._1070L);
		// The small codes are grouped in runs with gaps between them. A code inside a gap, such as
		// 0x430, falls through to an empty description, just like a code outside every run.
		codeMessages.put( new Long( 0x0000045a ), Messages._1114L);
		codeMessages.put( new Long( 0x0000045b ), Messages._1115L);
		codeMessages.put( new Long( 0x0000047e ), Messages._1150L);
		codeMessages.put( new Long( 0x0000047f ), Messages._1151L);
		codeMessages.put( new Long( 0x00000480 ), Messages._1152L);
		codeMessages.put( new Long( 0x00000481 ), Messages._1153L);
		codeMessages.put( new Long( 0x00000482 ), Messages._1154L);
		codeMessages.put( new Long( 0x0000089a ), Messages._2202L);
		codeMessages.put( new Long( 0x000008ca ), Messages._2250L);
		codeMessages.put( new Long( 0x00000961 ), Messages._2401L);
		codeMessages.put( new Long( 0x00000962 ), Messages._2402L);
		codeMessages.put( new Long( 0x00000964 ), Messages._2404L);
		// This group of 0x4b0 codes comes after 0x964 in the listing. Insertion order has no
		// effect on a hash table, so entries can be added anywhere in the block.
		codeMessages.put( new Long( 0x000004b0 ), Messages._1200L);
		codeMessages.put( new Long( 0x000004b1 ), Messages._1201L);
		// 0x4b2 is absent between the previous line and this one, and 0x4b7, 0x4b8, 0x4bf, 0x4c8
		// and 0x4cb are absent later in this group.
		codeMessages.put( new Long( 0x000004b3 ), Messages._1203L);
		codeMessages.put( new Long( 0x000004b4 ), Messages._1204L);
		codeMessages.put( new Long( 0x000004b5 ), Messages._1205L);
		codeMessages.put( new Long( 0x000004b6 ), Messages._1206L);
		codeMessages.put( new Long( 0x000004b9 ), Messages._1209L);
		codeMessages.put( new Long( 0x000004ba ), Messages._1210L);
		codeMessages.put( new Long( 0x000004bb ), Messages._1211L);
		codeMessages.put( new Long( 0x000004bc ), Messages._1212L);
		codeMessages.put( new Long( 0x000004bd ), Messages._1213L);
		codeMessages.put( new Long( 0x000004be ), Messages._1214L);
		codeMessages.put( new Long( 0x000004c0 ), Messages._1216L);
		codeMessages.put( new Long( 0x000004c1 ), Messages._1217L);
		codeMessages.put( new Long( 0x000004c2 ), Messages._1218L);
		codeMessages.put( new Long( 0x000004c3 ), Messages._1219L);
		codeMessages.put( new Long( 0x000004c4 ), Messages._1220L);
		codeMessages.put( new Long( 0x000004c5 ), Messages._1221L);
		codeMessages.put( new Long( 0x000004c6 ), Messages._1222L);
		codeMessages.put( new Long( 0x000004c7 ), Messages._1223L);
		codeMessages.put( new Long( 0x000004c9 ), Messages._1225L);
		codeMessages.put( new Long( 0x000004ca ), Messages._1226L);
		codeMessages.put( new Long( 0x000004cc ), Messages._1228L);
		codeMessages.put( new Long( 0x000004cd ), Messages._1229L);
		codeMessages.put( new Long( 0x000004ce ), Messages._1230L);
		codeMessages.put( new Long( 0x000004cf ), Messages._1231L);
		codeMessages.put( new Long( 0x000004d0 ), Messages._1232L);
		codeMessages.put( new Long( 0x000004d1 ), Messages._1233L);
		codeMessages.put( new Long( 0x000004d2 ), Messages._1234L);
		codeMessages.put( new Long( 0x000004d3 ), Messages._1235L);
		codeMessages.put( new Long( 0x000004d4 ), Messages._1236L);
		codeMessages.put( new Long( 0x000004d5 ), Messages._1237L);
		codeMessages.put( new Long( 0x000004d6 ), Messages._1238L);
		codeMessages.put( new Long( 0x000004d7 ), Messages._1239L);
		codeMessages.put( new Long( 0x000004d8 ), Messages._1240L);
		codeMessages.put( new Long( 0x000004d9 ), Messages._1241L);
		codeMessages.put( new Long( 0x000004da ), Messages._1242L);
		codeMessages.put( new Long( 0x000004db ), Messages._1243L);
		codeMessages.put( new Long( 0x000004dc ), Messages._1244L);
		codeMessages.put( new Long( 0x000004dd ), Messages._1245L);
		// This is a contiguous run from 0x514 to 0x53a, and then it continues at 0x53c. So 0x53b
		// is the one code in this stretch that gets an empty description.
		codeMessages.put( new Long( 0x00000514 ), Messages._1300L);
		codeMessages.put( new Long( 0x00000515 ), Messages._1301L);
		codeMessages.put( new Long( 0x00000516 ), Messages._1302L);
		codeMessages.put( new Long( 0x00000517 ), Messages._1303L);
		codeMessages.put( new Long( 0x00000518 ), Messages._1304L);
		codeMessages.put( new Long( 0x00000519 ), Messages._1305L);
		codeMessages.put( new Long( 0x0000051a ), Messages._1306L);
		codeMessages.put( new Long( 0x0000051b ), Messages._1307L);
		codeMessages.put( new Long( 0x0000051c ), Messages._1308L);
		codeMessages.put( new Long( 0x0000051d ), Messages._1309L);
		codeMessages.put( new Long( 0x0000051e ), Messages._1310L);
		codeMessages.put( new Long( 0x0000051f ), Messages._1311L);
		codeMessages.put( new Long( 0x00000520 ), Messages._1312L);
		codeMessages.put( new Long( 0x00000521 ), Messages._1313L);
		codeMessages.put( new Long( 0x00000522 ), Messages._1314L);
		codeMessages.put( new Long( 0x00000523 ), Messages._1315L);
		codeMessages.put( new Long( 0x00000524 ), Messages._1316L);
		codeMessages.put( new Long( 0x00000525 ), Messages._1317L);
		codeMessages.put( new Long( 0x00000526 ), Messages._1318L);
		codeMessages.put( new Long( 0x00000527 ), Messages._1319L);
		codeMessages.put( new Long( 0x00000528 ), Messages._1320L);
		codeMessages.put( new Long( 0x00000529 ), Messages._1321L);
		codeMessages.put( new Long( 0x0000052a ), Messages._1322L);
		codeMessages.put( new Long( 0x0000052b ), Messages._1323L);
		codeMessages.put( new Long( 0x0000052c ), Messages._1324L);
		codeMessages.put( new Long( 0x0000052d ), Messages._1325L);
		codeMessages.put( new Long( 0x0000052e ), Messages._1326L);
		codeMessages.put( new Long( 0x0000052f ), Messages._1327L);
		codeMessages.put( new Long( 0x00000530 ), Messages._1328L);
		codeMessages.put( new Long( 0x00000531 ), Messages._1329L);
		codeMessages.put( new Long( 0x00000532 ), Messages._1330L);
		codeMessages.put( new Long( 0x00000533 ), Messages._1331L);
		codeMessages.put( new Long( 0x00000534 ), Messages._1332L);
		codeMessages.put( new Long( 0x00000535 ), Messages._1333L);
		codeMessages.put( new Long( 0x00000536 ), Messages._1334L);
		codeMessages.put( new Long( 0x00000537 ), Messages._1335L);
		codeMessages.put( new Long( 0x00000538 ), Messages._1336L);
		codeMessages.put( new Long( 0x00000539 ), Messages._1337L);
		codeMessages.put( new Long( 0x0000053a ), Messages._1338L);
		codeMessages.put( new Long( 0x0000053c ), Messages._1340L);
		codeMessages.put( new Long( 0x0000053d ), Messages._1341L);
		codeMessages.put( new Long( 0x0000053e ), Messages._1342L);
		codeMessages.put( new Long( 0x0000053f ), Messages._1343L);
		codeMessages.put( new Long( 0x00000540 ), Messages._1344L);
		codeMessages.put( new Long( 0x00000541 ), Messages._1345L);
		codeMessages.put( new Long( 0x00000542 ), Messages._1346L);
		codeMessages.put( new Long( 0x00000543 ), Messages._1347L);
		codeMessages.put( new Long( 0x00000544 ), Messages._1348L);
		codeMessages.put( new Long( 0x00000545 ), Messages._1349L);
		codeMessages.put( new Long( 0x00000546 ), Messages._1350L);
		codeMessages.put( new Long( 0x00000547 ), Messages._1351L);
		codeMessages.put( new Long( 0x00000548 ), Messages._1352L);
		codeMessages.put( new Long( 0x00000549 ), Messages._1353L);
		codeMessages.put( new Long( 0x0000054a ), Messages._1354L);
		codeMessages.put( new Long( 0x0000054b ), Messages._1355L);
		codeMessages.put( new Long( 0x0000054c ), Messages._1356L);
		codeMessages.put( new Long( 0x0000054d ), Messages._1357L);
		codeMessages.put( new Long( 0x0000054e ), Messages._1358L);
		codeMessages.put( new Long( 0x0000054f ), Messages._1359L);
		codeMessages.put( new Long( 0x00000550 ), Messages._1360L);
		codeMessages.put( new Long( 0x00000551 ), Messages._1361L);
		codeMessages.put( new Long( 0x00000552 ), Messages._1362L);
		codeMessages.put( new Long( 0x00000553 ), Messages._1363L);
		codeMessages.put( new Long( 0x00000554 ), Messages._1364L);
		codeMessages.put( new Long( 0x00000555 ), Messages._1365L);
		codeMessages.put( new Long( 0x00000556 ), Messages._1366L);
		codeMessages.put( new Long( 0x00000557 ), Messages._1367L);
		codeMessages.put( new Long( 0x00000558 ), Messages._1368L);
		codeMessages.put( new Long( 0x00000559 ), Messages._1369L);
		codeMessages.put( new Long( 0x0000055a ), Messages._1370L);
		codeMessages.put( new Long( 0x0000055b ), Messages._1371L);
		codeMessages.put( new Long( 0x0000055c ), Messages._1372L);
		codeMessages.put( new Long( 0x0000055d ), Messages._1373L);
		codeMessages.put( new Long( 0x0000055e ), Messages._1374L);
		codeMessages.put( new Long( 0x0000055f ), Messages._1375L);
		codeMessages.put( new Long( 0x00000560 ), Messages._1376L);
		codeMessages.put( new Long( 0x00000561 ), Messages._1377L);
		codeMessages.put( new Long( 0x00000562 ), Messages._1378L);
		codeMessages.put( new Long( 0x00000563 ), Messages._1379L);
		codeMessages.put( new Long( 0x00000564 ), Messages._1380L);
		codeMessages.put( new Long( 0x00000565 ), Messages._1381L);
		codeMessages.put( new Long( 0x00000566 ), Messages._1382L);
		codeMessages.put( new Long( 0x00000567 ), Messages._1383L);
		codeMessages.put( new Long( 0x00000568 ), Messages._1384L);
		codeMessages.put( new Long( 0x00000569 ), Messages._1385L);
		codeMessages.put( new Long( 0x0000056a ), Messages._1386L);
		codeMessages.put( new Long( 0x0000056b ), Messages._1387L);
		codeMessages.put( new Long( 0x0000056c ), Messages._1388L);
		codeMessages.put( new Long( 0x0000056d ), Messages._1389L);
		codeMessages.put( new Long( 0x0000056e ), Messages._1390L);
		codeMessages.put( new Long( 0x0000056f ), Messages._1391L);
		codeMessages.put( new Long( 0x00000570 ), Messages._1392L);
		codeMessages.put( new Long( 0x00000571 ), Messages._1393L);
		codeMessages.put( new Long( 0x00000572 ), Messages._1394L);
		codeMessages.put( new Long( 0x00000573 ), Messages._1395L);
		// Only two entries stand between the 0x573 run and the 0x6a4 run, so codes such as 0x600
		// find nothing.
		codeMessages.put( new Long( 0x000005b3 ), Messages._1459L);
		codeMessages.put( new Long( 0x000005b4 ), Messages._1460L);
		codeMessages.put( new Long( 0x000006a4 ), Messages._1700L);
		codeMessages.put( new Long( 0x000006a5 ), Messages._1701L);
		codeMessages.put( new Long( 0x000006a6 ), Messages._1702L);
		codeMessages.put( new Long( 0x000006a7 ), Messages._1703L);
		codeMessages.put( new Long( 0x000006a8 ), Messages._1704L);
		codeMessages.put( new Long( 0x000006a9 ), Messages._1705L);
		codeMessages.put( new Long( 0x000006aa ), Messages._1706L);
		codeMessages.put( new Long( 0x000006ab ), Messages._1707L);
		codeMessages.put( new Long( 0x000006ac ), Messages._1708L);
		codeMessages.put( new Long( 0x000006ad ), Messages._1709L);
		codeMessages.put( new Long( 0x000006ae ), Messages._1710L);
		codeMessages.put( new Long( 0x000006af ), Messages._1711L);
		codeMessages.put( new Long( 0x000006b0 ), Messages._1712L);
		codeMessages.put( new Long( 0x000006b1 ), Messages._1713L);
		codeMessages.put( new Long( 0x000006b2 ), Messages._1714L);
		codeMessages.put( new Long( 0x000006b3 ), Messages._1715L);
		codeMessages.put( new Long( 0x000006b4 ), Messages._1716L);
		codeMessages.put( new Long( 0x000006b5 ), Messages._1717L);
		codeMessages.put( new Long( 0x000006b6 ), Messages._1718L);
		codeMessages.put( new Long( 0x000006b7 ), Messages._1719L);
		codeMessages.put( new Long( 0x000006b8 ), Messages._1720L);
		codeMessages.put( new Long( 0x000006b9 ), Messages._1721L);
		codeMessages.put( new Long( 0x000006ba ), Messages._1722L);
		codeMessages.put( new Long( 0x000006bb ), Messages._1723L);
		codeMessages.put( new Long( 0x000006bc ), Messages._1724L);
		codeMessages.put( new Long( 0x000006bd ), Messages._1725L);
		codeMessages.put( new Long( 0x000006be ), Messages._1726L);
		codeMessages.put( new Long( 0x000006bf ), Messages._1727L);
		codeMessages.put( new Long( 0x000006c0 ), Messages._1728L);
		// 0x6c1 is absent between the previous entry and this one, and 0x6c3 and 0x6ca are absent
		// nearby. Each of those codes therefore gets an empty description.
		codeMessages.put( new Long( 0x000006c2 ), Messages._1730L);
		codeMessages.put( new Long( 0x000006c4 ), Messages._1732L);
		codeMessages.put( new Long( 0x000006c5 ), Messages._1733L);
		codeMessages.put( new Long( 0x000006c6 ), Messages._1734L);
		codeMessages.put( new Long( 0x000006c7 ), Messages._1735L);
		codeMessages.put( new Long( 0x000006c8 ), Messages._1736L);
		codeMessages.put( new Long( 0x000006c9 ), Messages._1737L);
		codeMessages.put( new Long( 0x000006cb ), Messages._1739L);
		codeMessages.put( new Long( 0x000006cc ), Messages._1740L);
		codeMessages.put( new Long( 0x000006cd ), Messages._1741L);
		codeMessages.put( new Long( 0x000006ce ), Messages._1742L);
		codeMessages.put( new Long( 0x000006cf ), Messages._1743L);
		codeMessages.put( new Long( 0x000006d0 ), Messages._1744L);
		codeMessages.put( new Long( 0x000006d1 ), Messages._1745L);
		codeMessages.put( new Long( 0x000006d2 ), Messages._1746L);
		codeMessages.put( new Long( 0x000006d3 ), Messages._1747L);
		codeMessages.put( new Long( 0x000006d4 ), Messages._1748L);
		codeMessages.put( new Long( 0x000006d5 ), Messages._1749L);
		codeMessages.put( new Long( 0x000006d6 ), Messages._1750L);
		codeMessages.put( new Long( 0x000006d7 ), Messages._1751L);
		codeMessages.put( new Long( 0x000006d8 ), Messages._1752L);
		codeMessages.put( new Long( 0x000006d9 ), Messages._1753L);
		codeMessages.put( new Long( 0x000006da ), Messages._1754L);
		codeMessages.put( new Long( 0x000006db ), Messages._1755L);
		codeMessages.put( new Long( 0x000006dc ), Messages._1756L);
		codeMessages.put( new Long( 0x000006dd ), Messages._1757L);
		codeMessages.put( new Long( 0x000006de ), Messages._1758L);
		codeMessages.put( new Long( 0x000006df ), Messages._1759L);
		codeMessages.put( new Long( 0x000006e0 ), Messages._1760L);
		codeMessages.put( new Long( 0x000006e1 ), Messages._1761L);
		codeMessages.put( new Long( 0x000006e2 ), Messages._1762L);
		codeMessages.put( new Long( 0x000006e3 ), Messages._1763L);
		codeMessages.put( new Long( 0x000006e4 ), Messages._1764L);
		codeMessages.put( new Long( 0x000006e5 ), Messages._1765L);
		codeMessages.put( new Long( 0x000006e6 ), Messages._1766L);
		codeMessages.put( new Long( 0x000006e7 ), Messages._1767L);
		codeMessages.put( new Long( 0x000006e8 ), Messages._1768L);
		codeMessages.put( new Long( 0x000006e9 ), Messages._1769L);
		codeMessages.put( new Long( 0x000006ea ), Messages._1770L);
		codeMessages.put( new Long( 0x000006eb ), Messages._1771L);
		codeMessages.put( new Long( 0x000006ec ), Messages._1772L);
		codeMessages.put( new Long( 0x000006ed ), Messages._1773L);
		codeMessages.put( new Long( 0x000006ee ), Messages._1774L);
		codeMessages.put( new Long( 0x000006ef ), Messages._1775L);
		// 0x6f0 is skipped here, so the run from 0x6a4 to 0x728 has several single-value gaps. To
		// check whether a code has a message, look for its exact key, not for a surrounding range.
		codeMessages.put( new Long( 0x000006f1 ), Messages._1777L);
		codeMessages.put( new Long( 0x000006f2 ), Messages._1778L);
		codeMessages.put( new Long( 0x000006f3 ), Messages._1779L);
		codeMessages.put( new Long( 0x000006f4 ), Messages._1780L);
		codeMessages.put( new Long( 0x000006f5 ), Messages._1781L);
		codeMessages.put( new Long( 0x000006f6 ), Messages._1782L);
		codeMessages.put( new Long( 0x000006f7 ), Messages._1783L);
		codeMessages.put( new Long( 0x000006f8 ), Messages._1784L);
		codeMessages.put( new Long( 0x000006f9 ), Messages._1785L);
		codeMessages.put( new Long( 0x000006fa ), Messages._1786L);
		codeMessages.put( new Long( 0x000006fb ), Messages._1787L);
		codeMessages.put( new Long( 0x000006fc ), Messages._1788L);
		codeMessages.put( new Long( 0x000006fd ), Messages._1789L);
		codeMessages.put( new Long( 0x000006fe ), Messages._1790L);
		codeMessages.put( new Long( 0x000006ff ), Messages._1791L);
		codeMessages.put( new Long( 0x00000700 ), Messages._1792L);
		codeMessages.put( new Long( 0x00000701 ), Messages._1793L);
		codeMessages.put( new Long( 0x00000702 ), Messages._1794L);
		codeMessages.put( new Long( 0x00000703 ), Messages._1795L);
		codeMessages.put( new Long( 0x00000704 ), Messages._1796L);
		codeMessages.put( new Long( 0x00000705 ), Messages._1797L);
		codeMessages.put( new Long( 0x00000706 ), Messages._1798L);
		codeMessages.put( new Long( 0x00000707 ), Messages._1799L);
		codeMessages.put( new Long( 0x00000708 ), Messages._1800L);
		codeMessages.put( new Long( 0x00000709 ), Messages._1801L);
		codeMessages.put( new Long( 0x0000070a ), Messages._1802L);
		codeMessages.put( new Long( 0x0000070b ), Messages._1803L);
		codeMessages.put( new Long( 0x0000070c ), Messages._1804L);
		codeMessages.put( new Long( 0x0000070d ), Messages._1805L);
		codeMessages.put( new Long( 0x0000070e ), Messages._1806L);
		codeMessages.put( new Long( 0x0000070f ), Messages._1807L);
		codeMessages.put( new Long( 0x00000710 ), Messages._1808L);
		codeMessages.put( new Long( 0x00000711 ), Messages._1809L);
		codeMessages.put( new Long( 0x00000712 ), Messages._1810L);
		codeMessages.put( new Long( 0x00000713 ), Messages._1811L);
		codeMessages.put( new Long( 0x00000714 ), Messages._1812L);
		codeMessages.put( new Long( 0x00000715 ), Messages._1813L);
		codeMessages.put( new Long( 0x00000716 ), Messages._1814L);
		codeMessages.put( new Long( 0x00000717 ), Messages._1815L);
		codeMessages.put( new Long( 0x00000718 ), Messages._1816L);
		codeMessages.put( new Long( 0x00000719 ), Messages._1817L);
		codeMessages.put( new Long( 0x0000071a ), Messages._1818L);
		codeMessages.put( new Long( 0x0000071b ), Messages._1819L);
		codeMessages.put( new Long( 0x0000071c ), Messages._1820L);
		codeMessages.put( new Long( 0x0000071d ), Messages._1821L);
		codeMessages.put( new Long( 0x0000071e ), Messages._1822L);
		codeMessages.put( new Long( 0x0000071f ), Messages._1823L);
		codeMessages.put( new Long( 0x00000720 ), Messages._1824L);
		codeMessages.put( new Long( 0x00000721 ), Messages._1825L);
		codeMessages.put( new Long( 0x00000722 ), Messages._1826L);
		codeMessages.put( new Long( 0x00000723 ), Messages._1827L);
		codeMessages.put( new Long( 0x00000724 ), Messages._1828L);
		codeMessages.put( new Long( 0x00000725 ), Messages._1829L);
		codeMessages.put( new Long( 0x00000726 ), Messages._1830L);
		codeMessages.put( new Long( 0x00000727 ), Messages._1831L);
		codeMessages.put( new Long( 0x00000728 ), Messages._1832L);
		// This run from 0x76a to 0x779 includes 0x776 and 0x778, which are separate keys from the
		// constants 0x80070776L and 0x80070778L declared above.
		codeMessages.put( new Long( 0x0000076a ), Messages._1898L);
		codeMessages.put( new Long( 0x0000076b ), Messages._1899L);
		codeMessages.put( new Long( 0x0000076c ), Messages._1900L);
		codeMessages.put( new Long( 0x0000076d ), Messages._1901L);
		codeMessages.put( new Long( 0x0000076e ), Messages._1902L);
		codeMessages.put( new Long( 0x0000076f ), Messages._1903L);
		codeMessages.put( new Long( 0x00000770 ), Messages._1904L);
		codeMessages.put( new Long( 0x00000771 ), Messages._1905L);
		codeMessages.put( new Long( 0x00000772 ), Messages._1906L);
		codeMessages.put( new Long( 0x00000773 ), Messages._1907L);
		codeMessages.put( new Long( 0x00000774 ), Messages._1908L);
		codeMessages.put( new Long( 0x00000775 ), Messages._1909L);
		codeMessages.put( new Long( 0x00000776 ), Messages._1910L);
		codeMessages.put( new Long( 0x00000777 ), Messages._1911L);
		codeMessages.put( new Long( 0x00000778 ), Messages._1912L);
		codeMessages.put( new Long( 0x00000779 ), Messages._1913L);
		// This is the last of the small codes. From the next line on, the keys use L-suffixed
		// 32-bit values, most with the top bit set.
		codeMessages.put( new Long( 0x000017e6 ), Messages._6118L);
		// From here the keys carry the L suffix so they stay positive longs. Without it they would
		// widen to negative values and never equal a code built from an L-suffixed constant. This
		// entry matches CODE_2147549183 above, and the next matches CODE_2147500033.
		codeMessages.put( new Long( 0x8000ffffL ), Messages._0X8000FFFFL);
		codeMessages.put( new Long( 0x80004001L ), Messages._0X80004001L);
		codeMessages.put( new Long( 0x8007000eL ), Messages._0X8007000EL);
		codeMessages.put( new Long( 0x80070057L ), Messages._0X80070057L);
		codeMessages.put( new Long( 0x80004002L ), Messages._0X80004002L);
		codeMessages.put( new Long( 0x80004003L ), Messages._0X80004003L);
		codeMessages.put( new Long( 0x80070006L ), Messages._0X80070006L);
		codeMessages.put( new Long( 0x80004004L ), Messages._0X80004004L);
		codeMessages.put( new Long( 0x80004005L ), Messages._0X80004005L);
		codeMessages.put( new Long( 0x80070005L ), Messages._0X80070005L);
		codeMessages.put( new Long( 0x80000001L ), Messages._0X80000001L);
		codeMessages.put( new Long( 0x80000002L ), Messages._0X80000002L);
		codeMessages.put( new Long( 0x80000003L ), Messages._0X80000003L);
		// Matches CODE_2147483652 declared above, so a code-only constructor given that constant
		// gets Messages._0X80000004L.
		codeMessages.put( new Long( 0x80000004L ), Messages._0X80000004L);
		codeMessages.put( new Long( 0x80000005L ), Messages._0X80000005L);
		codeMessages.put( new Long( 0x80000006L ), Messages._0X80000006L);
		codeMessages.put( new Long( 0x80000007L ), Messages._0X80000007L);
		codeMessages.put( new Long( 0x80000008L ), Messages._0X80000008L);
		codeMessages.put( new Long( 0x80000009L ), Messages._0X80000009L);
		codeMessages.put( new Long( 0x8000000aL ), Messages._0X8000000AL);
		// The 0x80004006L onward run continues the 0x8000400x codes. 0x80004001 to 0x80004005 are
		// entered a few lines above, out of numeric order, so no code in 0x80004001 to 0x80004021
		// is missing.
		codeMessages.put( new Long( 0x80004006L ), Messages._0X80004006L);
		codeMessages.put( new Long( 0x80004007L ), Messages._0X80004007L);
		codeMessages.put( new Long( 0x80004008L ), Messages._0X80004008L);
		codeMessages.put( new Long( 0x80004009L ), Messages._0X80004009L);
		codeMessages.put( new Long( 0x8000400aL ), Messages._0X8000400AL);
		codeMessages.put( new Long( 0x8000400bL ), Messages._0X8000400BL);
		codeMessages.put( new Long( 0x8000400cL ), Messages._0X8000400CL);
		codeMessages.put( new Long( 0x8000400dL ), Messages._0X8000400DL);
		codeMessages.put( new Long( 0x8000400eL ), Messages._0X8000400EL);
		codeMessages.put( new Long( 0x8000400fL ), Messages._0X8000400FL);
		codeMessages.put( new Long( 0x80004010L ), Messages._0X80004010L);
		codeMessages.put( new Long( 0x80004011L ), Messages._0X80004011L);
		codeMessages.put( new Long( 0x80004012L ), Messages._0X80004012L);
		codeMessages.put( new Long( 0x80004013L ), Messages._0X80004013L);
		codeMessages.put( new Long( 0x80004014L ), Messages._0X80004014L);
		codeMessages.put( new Long( 0x80004015L ), Messages._0X80004015L);
		codeMessages.put( new Long( 0x80004016L ), Messages._0X80004016L);
		codeMessages.put( new Long( 0x80004017L ), Messages._0X80004017L);
		codeMessages.put( new Long( 0x80004018L ), Messages._0X80004018L);
		codeMessages.put( new Long( 0x80004019L ), Messages._0X80004019L);
		codeMessages.put( new Long( 0x8000401aL ), Messages._0X8000401AL);
		codeMessages.put( new Long( 0x8000401bL ), Messages._0X8000401BL);
		codeMessages.put( new Long( 0x8000401cL ), Messages._0X8000401CL);
		codeMessages.put( new Long( 0x8000401dL ), Messages._0X8000401DL);
		codeMessages.put( new Long( 0x8000401eL ), Messages._0X8000401EL);
		codeMessages.put( new Long( 0x8000401fL ), Messages._0X8000401FL);
		codeMessages.put( new Long( 0x80004020L ), Messages._0X80004020L);
		codeMessages.put( new Long( 0x80004021L ), Messages._0X80004021L);
		// This is the 0x8004 group. CODE_2147745801, which is 0x80040009L, finds
		// Messages._0X80040009L on the tenth line of this group.
		codeMessages.put( new Long( 0x80040000L ), Messages._0X80040000L);
		codeMessages.put( new Long( 0x80040001L ), Messages._0X80040001L);
		codeMessages.put( new Long( 0x80040002L ), Messages._0X80040002L);
		codeMessages.put( new Long( 0x80040003L ), Messages._0X80040003L);
		codeMessages.put( new Long( 0x80040004L ), Messages._0X80040004L);
		codeMessages.put( new Long( 0x80040005L ), Messages._0X80040005L);
		codeMessages.put( new Long( 0x80040006L ), Messages._0X80040006L);
		codeMessages.put( new Long( 0x80040007L ), Messages._0X80040007L);
		codeMessages.put( new Long( 0x80040008L ), Messages._0X80040008L);
		codeMessages.put( new Long( 0x80040009L ), Messages._0X80040009L);
		codeMessages.put( new Long( 0x8004000aL ), Messages._0X8004000AL);
		codeMessages.put( new Long( 0x8004000bL ), Messages._0X8004000BL);
		codeMessages.put( new Long( 0x8004000cL ), Messages._0X8004000CL);
		codeMessages.put( new Long( 0x8004000dL ), Messages._0X8004000DL);
		codeMessages.put( new Long( 0x8004000eL ), Messages._0X8004000EL);
		codeMessages.put( new Long( 0x8004000fL ), Messages._0X8004000FL);
		codeMessages.put( new Long( 0x80040010L ), Messages._0X80040010L);
		codeMessages.put( new Long( 0x80040011L ), Messages._0X80040011L);
		codeMessages.put( new Long( 0x80040012L ), Messages._0X80040012L);
		codeMessages.put( new Long( 0x80040064L ), Messages._0X80040064L);
		codeMessages.put( new Long( 0x80040065L ), Messages._0X80040065L);
		codeMessages.put( new Long( 0x80040066L ), Messages._0X80040066L);
		codeMessages.put( new Long( 0x80040067L ), Messages._0X80040067L);
		codeMessages.put( new Long( 0x80040068L ), Messages._0X80040068L);
		codeMessages.put( new Long( 0x80040069L ), Messages._0X80040069L);
		codeMessages.put( new Long( 0x8004006aL ), Messages._0X8004006AL);
		codeMessages.put( new Long( 0x8004006bL ), Messages._0X8004006BL);
		codeMessages.put( new Long( 0x8004006cL ), Messages._0X8004006CL);
		codeMessages.put( new Long( 0x8004006dL ), Messages._0X8004006DL);
		// 0x80040013 to 0x80040063 and 0x8004006e to 0x8004010f have no entries, so lookups
		// between the listed values come back empty.
		codeMessages.put( new Long( 0x80040110L ), Messages._0X80040110L);
		codeMessages.put( new Long( 0x80040111L ), Messages._0X80040111L);
		codeMessages.put( new Long( 0x80040140L ), Messages._0X80040140L);
		codeMessages.put( new Long( 0x80040150L ), Messages._0X80040150L);
		codeMessages.put( new Long( 0x80040151L ), Messages._0X80040151L);
		codeMessages.put( new Long( 0x80040152L ), Messages._0X80040152L);
		codeMessages.put( new Long( 0x80040153L ), Messages._0X80040153L);
		codeMessages.put( new Long( 0x80040154L ), Messages._0X80040154L);
		codeMessages.put( new Long( 0x80040155L ), Messages._0X80040155L);
		codeMessages.put( new Long( 0x80040170L ), Messages._0X80040170L);
		codeMessages.put( new Long( 0x80040180L ), Messages._0X80040180L);
		codeMessages.put( new Long( 0x80040181L ), Messages._0X80040181L);
		codeMessages.put( new Long( 0x800401a0L ), Messages._0X800401A0L);
		codeMessages.put( new Long( 0x800401a1L ), Messages._0X800401A1L);
		codeMessages.put( new Long( 0x800401c0L ), Messages._0X800401C0L);
		codeMessages.put( new Long( 0x800401c1L ), Messages._0X800401C1L);
		codeMessages.put( new Long( 0x800401c2L ), Messages._0X800401C2L);
		codeMessages.put( new Long( 0x800401c3L ), Messages._0X800401C3L);
		codeMessages.put( new Long( 0x800401c4L ), Messages._0X800401C4L);
		codeMessages.put( new Long( 0x800401c5L ), Messages._0X800401C5L);
		codeMessages.put( new Long( 0x800401d0L ), Messages._0X800401D0L);
		codeMessages.put( new Long( 0x800401d1L ), Messages._0X800401D1L);
		codeMessages.put( new Long( 0x800401d2L ), Messages._0X800401D2L);
		codeMessages.put( new Long( 0x800401d3L ), Messages._0X800401D3L);
		codeMessages.put( new Long( 0x800401d4L ), Messages._0X800401D4L);
		codeMessages.put( new Long( 0x800401e0L ), Messages._0X800401E0L);
		codeMessages.put( new Long( 0x800401e1L ), Messages._0X800401E1L);
		codeMessages.put( new Long( 0x800401e2L ), Messages._0X800401E2L);
		codeMessages.put( new Long( 0x800401e3L ), Messages._0X800401E3L);
		codeMessages.put( new Long( 0x800401e4L ), Messages._0X800401E4L);
		codeMessages.put( new Long( 0x800401e5L ), Messages._0X800401E5L);
		codeMessages.put( new Long( 0x800401e6L ), Messages._0X800401E6L);
		codeMessages.put( new Long( 0x800401e7L ), Messages._0X800401E7L);
		codeMessages.put( new Long( 0x800401e8L ), Messages._0X800401E8L);
		codeMessages.put( new Long( 0x800401e9L ), Messages._0X800401E9L);
		codeMessages.put( new Long( 0x800401eaL ), Messages._0X800401EAL);
		codeMessages.put( new Long( 0x800401ebL ), Messages._0X800401EBL);
		codeMessages.put( new Long( 0x800401ecL ), Messages._0X800401ECL);
		codeMessages.put( new Long( 0x800401edL ), Messages._0X800401EDL);
		codeMessages.put( new Long( 0x800401eeL ), Messages._0X800401EEL);
		codeMessages.put( new Long( 0x800401efL ), Messages._0X800401EFL);
		codeMessages.put( new Long( 0x800401f0L ), Messages._0X800401F0L);
		codeMessages.put( new Long( 0x800401f1L ), Messages._0X800401F1L);
		codeMessages.put( new Long( 0x800401f2L ), Messages._0X800401F2L);
		codeMessages.put( new Long( 0x800401f3L ), Messages._0X800401F3L);
		codeMessages.put( new Long( 0x800401f4L ), Messages._0X800401F4L);
		codeMessages.put( new Long( 0x800401f5L ), Messages._0X800401F5L);
		codeMessages.put( new Long( 0x800401f6L ), Messages._0X800401F6L);
		codeMessages.put( new Long( 0x800401f7L ), Messages._0X800401F7L);
		codeMessages.put( new Long( 0x800401f8L ), Messages._0X800401F8L);
		codeMessages.put( new Long( 0x800401f9L ), Messages._0X800401F9L);
		codeMessages.put( new Long( 0x800401faL ), Messages._0X800401FAL);
		codeMessages.put( new Long( 0x800401fbL ), Messages._0X800401FBL);
		codeMessages.put( new Long( 0x800401fcL ), Messages._0X800401FCL);
		codeMessages.put( new Long( 0x800401fdL ), Messages._0X800401FDL);
		codeMessages.put( new Long( 0x800401feL ), Messages._0X800401FEL);
		codeMessages.put( new Long( 0x800401ffL ), Messages._0X800401FFL);
		// These keys have bit 31 clear, so they are positive whether or not they carry the suffix.
		// They are smaller than every key from the 0x8004 group above but still distinct from
		// those keys.
		codeMessages.put( new Long( 0x00040000L ), Messages._0X00040000L);
		codeMessages.put( new Long( 0x00040001L ), Messages._0X00040001L);
		codeMessages.put( new Long( 0x00040002L ), Messages._0X00040002L);
		codeMessages.put( new Long( 0x00040100L ), Messages._0X00040100L);
		codeMessages.put( new Long( 0x00040101L ), Messages._0X00040101L);
		codeMessages.put( new Long( 0x00040102L ), Messages._0X00040102L);
		codeMessages.put( new Long( 0x00040130L ), Messages._0X00040130L);
		codeMessages.put( new Long( 0x00040140L ), Messages._0X00040140L);
		codeMessages.put( new Long( 0x00040170L ), Messages._0X00040170L);
		codeMessages.put( new Long( 0x00040171L ), Messages._0X00040171L);
		codeMessages.put( new Long( 0x00040172L ), Messages._0X00040172L);
		codeMessages.put( new Long( 0x00040180L ), Messages._0X00040180L);
		codeMessages.put( new Long( 0x00040181L ), Messages._0X00040181L);
		codeMessages.put( new Long( 0x00040182L ), Messages._0X00040182L);
		codeMessages.put( new Long( 0x000401a0L ), Messages._0X000401A0L);
		codeMessages.put( new Long( 0x000401c0L ), Messages._0X000401C0L);
		codeMessages.put( new Long( 0x000401e2L ), Messages._0X000401E2L);
		codeMessages.put( new Long( 0x000401e4L ), Messages._0X000401E4L);
		codeMessages.put( new Long( 0x000401e5L ), Messages._0X000401E5L);
		codeMessages.put( new Long( 0x000401e6L ), Messages._0X000401E6L);
		codeMessages.put( new Long( 0x000401e7L ), Messages._0X000401E7L);
		// These entries are the 0x8008 codes. 0x8008000a to 0x8008000f are absent, so the run goes
		// straight from 0x80080009 to 0x80080010.
		codeMessages.put( new Long( 0x80080001L ), Messages._0X80080001L);
		codeMessages.put( new Long( 0x80080002L ), Messages._0X80080002L);
		codeMessages.put( new Long( 0x80080003L ), Messages._0X80080003L);
		codeMessages.put( new Long( 0x80080004L ), Messages._0X80080004L);
		codeMessages.put( new Long( 0x80080005L ), Messages._0X80080005L);
		codeMessages.put( new Long( 0x80080006L ), Messages._0X80080006L);
		codeMessages.put( new Long( 0x80080007L ), Messages._0X80080007L);
		codeMessages.put( new Long( 0x80080008L ), Messages._0X80080008L);
		codeMessages.put( new Long( 0x80080009L ), Messages._0X80080009L);
		codeMessages.put( new Long( 0x80080010L ), Messages._0X80080010L);
		codeMessages.put( new Long( 0x80080011L ), Messages._0X80080011L);
		// 0x00080012L sits among the 0x8008 keys but is a separate key, because its top bit is
		// clear. A code of 0x80080012L would not find it.
		codeMessages.put( new Long( 0x00080012L ), Messages._0X00080012L);
		// The 0x8002 group holds DISP_E_TYPEMISMATCH at 0x80020005L and DISP_E_EXCEPTION at
		// 0x80020009L, so code-only construction with either gets a table message. 0x80020002 has
		// no entry and gives an empty description.
		codeMessages.put( new Long( 0x80020001L ), Messages._0X80020001L);
		codeMessages.put( new Long( 0x80020003L ), Messages._0X80020003L);
		codeMessages.put( new Long( 0x80020004L ), Messages._0X80020004L);
		codeMessages.put( new Long( 0x80020005L ), Messages._0X80020005L);
		// CODE_2147614726, CODE_2147614727, CODE_2147614724 and CODE_2147614731 from the constant
		// list all have entries in this run.
		codeMessages.put( new Long( 0x80020006L ), Messages._0X80020006L);
		codeMessages.put( new Long( 0x80020007L ), Messages._0X80020007L);
		codeMessages.put( new Long( 0x80020008L ), Messages._0X80020008L);
		codeMessages.put( new Long( 0x80020009L ), Messages._0X80020009L);
		codeMessages.put( new Long( 0x8002000aL ), Messages._0X8002000AL);
		codeMessages.put( new Long( 0x8002000bL ), Messages._0X8002000BL);
		codeMessages.put( new Long( 0x8002000cL ), Messages._0X8002000CL);
		codeMessages.put( new Long( 0x8002000dL ), Messages._0X8002000DL);
		codeMessages.put( new Long( 0x8002000eL ), Messages._0X8002000EL);
		codeMessages.put( new Long( 0x8002000fL ), Messages._0X8002000FL);
		codeMessages.put( new Long( 0x80020010L ), Messages._0X80020010L);
		codeMessages.put( new Long( 0x80020011L ), Messages._0X80020011L);
		// The 0x80028 keys are sparse, not a run. For example, 0x80028017 and 0x8002801a have no
		// entries, while the keys on either side do.
		codeMessages.put( new Long( 0x80028016L ), Messages._0X80028016L);
		codeMessages.put( new Long( 0x80028018L ), Messages._0X80028018L);
		codeMessages.put( new Long( 0x80028019L ), Messages._0X80028019L);
		codeMessages.put( new Long( 0x8002801cL ), Messages._0X8002801CL);
		codeMessages.put( new Long( 0x8002801dL ), Messages._0X8002801DL);
		codeMessages.put( new Long( 0x80028027L ), Messages._0X80028027L);
		codeMessages.put( new Long( 0x80028028L ), Messages._0X80028028L);
		codeMessages.put( new Long( 0x80028029L ), Messages._0X80028029L);
		codeMessages.put( new Long( 0x8002802aL ), Messages._0X8002802AL);
		codeMessages.put( new Long( 0x8002802bL ), Messages._0X8002802BL);
		codeMessages.put( new Long( 0x8002802cL ), Messages._0X8002802CL);
		codeMessages.put( new Long( 0x8002802dL ), Messages._0X8002802DL);
		codeMessages.put( new Long( 0x8002802eL ), Messages._0X8002802EL);
		codeMessages.put( new Long( 0x8002802fL ), Messages._0X8002802FL);
		codeMessages.put( new Long( 0x800288bdL ), Messages._0X800288BDL);
		codeMessages.put( new Long( 0x800288c5L ), Messages._0X800288C5L);
		codeMessages.put( new Long( 0x800288c6L ), Messages._0X800288C6L);
		codeMessages.put( new Long( 0x800288cfL ), Messages._0X800288CFL);
		codeMessages.put( new Long( 0x80028ca0L ), Messages._0X80028CA0L);
		codeMessages.put( new Long( 0x80028ca1L ), Messages._0X80028CA1L);
		codeMessages.put( new Long( 0x80028ca2L ), Messages._0X80028CA2L);
		codeMessages.put( new Long( 0x80028ca3L ), Messages._0X80028CA3L);
		codeMessages.put( new Long( 0x80029c4aL ), Messages._0X80029C4AL);
		codeMessages.put( new Long( 0x80029c83L ), Messages._0X80029C83L);
		codeMessages.put( new Long( 0x80029c84L ), Messages._0X80029C84L);
		// CODE_2147549185, CODE_2147549445, CODE_2147549459, CODE_2147549460 and CODE_2147549467
		// from the constant list all have entries in this 0x8001 group.
		codeMessages.put( new Long( 0x80010001L ), Messages._0X80010001L);
		codeMessages.put( new Long( 0x80010002L ), Messages._0X80010002L);
		codeMessages.put( new Long( 0x80010003L ), Messages._0X80010003L);
		codeMessages.put( new Long( 0x80010004L ), Messages._0X80010004L);
		codeMessages.put( new Long( 0x80010005L ), Messages._0X80010005L);
		codeMessages.put( new Long( 0x80010006L ), Messages._0X80010006L);
		codeMessages.put( new Long( 0x80010007L ), Messages._0X80010007L);
		codeMessages.put( new Long( 0x80010008L ), Messages._0X80010008L);
		codeMessages.put( new Long( 0x80010009L ), Messages._0X80010009L);
		codeMessages.put( new Long( 0x8001000aL ), Messages._0X8001000AL);
		codeMessages.put( new Long( 0x8001000bL ), Messages._0X8001000BL);
		codeMessages.put( new Long( 0x8001000cL ), Messages._0X8001000CL);
		codeMessages.put( new Long( 0x8001000dL ), Messages._0X8001000DL);
		codeMessages.put( new Long( 0x8001000eL ), Messages._0X8001000EL);
		codeMessages.put( new Long( 0x8001000fL ), Messages._0X8001000FL);
		codeMessages.put( new Long( 0x80010010L ), Messages._0X80010010L);
		codeMessages.put( new Long( 0x80010011L ), Messages._0X80010011L);
		codeMessages.put( new Long( 0x80010012L ), Messages._0X80010012L);
		codeMessages.put( new Long( 0x80010100L ), Messages._0X80010100L);
		codeMessages.put( new Long( 0x80010101L ), Messages._0X80010101L);
		codeMessages.put( new Long( 0x80010102L ), Messages._0X80010102L);
		codeMessages.put( new Long( 0x80010103L ), Messages._0X80010103L);
		codeMessages.put( new Long( 0x80010104L ), Messages._0X80010104L);
		codeMessages.put( new Long( 0x80010105L ), Messages._0X80010105L);
		codeMessages.put( new Long( 0x80010106L ), Messages._0X80010106L);
		codeMessages.put( new Long( 0x80010107L ), Messages._0X80010107L);
		codeMessages.put( new Long( 0x80010108L ), Messages._0X80010108L);
		codeMessages.put( new Long( 0x80010109L ), Messages._0X80010109L);
		codeMessages.put( new Long( 0x8001010aL ), Messages._0X8001010AL);
		codeMessages.put( new Long( 0x8001010bL ), Messages._0X8001010BL);
		codeMessages.put( new Long( 0x8001010cL ), Messages._0X8001010CL);
		codeMessages.put( new Long( 0x8001010dL ), Messages._0X8001010DL);
		codeMessages.put( new Long( 0x8001010eL ), Messages._0X8001010EL);
		codeMessages.put( new Long( 0x8001010fL ), Messages._0X8001010FL);
		codeMessages.put( new Long( 0x80010110L ), Messages._0X80010110L);
		codeMessages.put( new Long( 0x80010111L ), Messages._0X80010111L);
		codeMessages.put( new Long( 0x80010112L ), Messages._0X80010112L);
		codeMessages.put( new Long( 0x80010113L ), Messages._0X80010113L);
		codeMessages.put( new Long( 0x80010114L ), Messages._0X80010114L);
		codeMessages.put( new Long( 0x80010115L ), Messages._0X80010115L);
		codeMessages.put( new Long( 0x80010116L ), Messages._0X80010116L);
		codeMessages.put( new Long( 0x80010117L ), Messages._0X80010117L);
		codeMessages.put( new Long( 0x80010118L ), Messages._0X80010118L);
		codeMessages.put( new Long( 0x80010119L ), Messages._0X80010119L);
		codeMessages.put( new Long( 0x8001011aL ), Messages._0X8001011AL);
		codeMessages.put( new Long( 0x8001011bL ), Messages._0X8001011BL);
		codeMessages.put( new Long( 0x8001011cL ), Messages._0X8001011CL);
		codeMessages.put( new Long( 0x8001011dL ), Messages._0X8001011DL);
		// Matches CODE_2147614719, 0x8001FFFFL, which sits far outside the 0x80010001 to
		// 0x8001011d runs above it.
		codeMessages.put( new Long( 0x8001ffffL ), Messages._0X8001FFFFL);
		// This is a contiguous run from 0x80090001 to 0x80090021 with no gaps, so every code in
		// that range finds a stored message.
		codeMessages.put( new Long( 0x80090001L ), Messages._0X80090001L);
		codeMessages.put( new Long( 0x80090002L ), Messages._0X80090002L);
		codeMessages.put( new Long( 0x80090003L ), Messages._0X80090003L);
		codeMessages.put( new Long( 0x80090004L ), Messages._0X80090004L);
		codeMessages.put( new Long( 0x80090005L ), Messages._0X80090005L);
		codeMessages.put( new Long( 0x80090006L ), Messages._0X80090006L);
		codeMessages.put( new Long( 0x80090007L ), Messages._0X80090007L);
		codeMessages.put( new Long( 0x80090008L ), Messages._0X80090008L);
		codeMessages.put( new Long( 0x80090009L ), Messages._0X80090009L);
		codeMessages.put( new Long( 0x8009000aL ), Messages._0X8009000AL);
		codeMessages.put( new Long( 0x8009000bL ), Messages._0X8009000BL);
		codeMessages.put( new Long( 0x8009000cL ), Messages._0X8009000CL);
		codeMessages.put( new Long( 0x8009000dL ), Messages._0X8009000DL);
		codeMessages.put( new Long( 0x8009000eL ), Messages._0X8009000EL);
		codeMessages.put( new Long( 0x8009000fL ), Messages._0X8009000FL);
		codeMessages.put( new Long( 0x80090010L ), Messages._0X80090010L);
		codeMessages.put( new Long( 0x80090011L ), Messages._0X80090011L);
		codeMessages.put( new Long( 0x80090012L ), Messages._0X80090012L);
		codeMessages.put( new Long( 0x80090013L ), Messages._0X80090013L);
		codeMessages.put( new Long( 0x80090014L ), Messages._0X80090014L);
		codeMessages.put( new Long( 0x80090015L ), Messages._0X80090015L);
		codeMessages.put( new Long( 0x80090016L ), Messages._0X80090016L);
		codeMessages.put( new Long( 0x80090017L ), Messages._0X80090017L);
		codeMessages.put( new Long( 0x80090018L ), Messages._0X80090018L);
		codeMessages.put( new Long( 0x80090019L ), Messages._0X80090019L);
		codeMessages.put( new Long( 0x8009001aL ), Messages._0X8009001AL);
		codeMessages.put( new Long( 0x8009001bL ), Messages._0X8009001BL);
		codeMessages.put( new Long( 0x8009001cL ), Messages._0X8009001CL);
		codeMessages.put( new Long( 0x8009001dL ), Messages._0X8009001DL);
		codeMessages.put( new Long( 0x8009001eL ), Messages._0X8009001EL);
		codeMessages.put( new Long( 0x8009001fL ), Messages._0X8009001FL);
		codeMessages.put( new Long( 0x80090020L ), Messages._0X80090020L);
		codeMessages.put( new Long( 0x80090021L ), Messages._0X80090021L);
		// Two runs follow: 0x800b0001 to 0x800b000b, then 0x800b0100 to 0x800b010a. Codes between
		// 0x800b000c and 0x800b00ff have no entry.
		codeMessages.put( new Long( 0x800b0001L ), Messages._0X800B0001L);
		codeMessages.put( new Long( 0x800b0002L ), Messages._0X800B0002L);
		codeMessages.put( new Long( 0x800b0003L ), Messages._0X800B0003L);
		codeMessages.put( new Long( 0x800b0004L ), Messages._0X800B0004L);
		codeMessages.put( new Long( 0x800b0005L ), Messages._0X800B0005L);
		codeMessages.put( new Long( 0x800b0006L ), Messages._0X800B0006L);
		codeMessages.put( new Long( 0x800b0007L ), Messages._0X800B0007L);
		codeMessages.put( new Long( 0x800b0008L ), Messages._0X800B0008L);
		codeMessages.put( new Long( 0x800b0009L ), Messages._0X800B0009L);
		codeMessages.put( new Long( 0x800b000aL ), Messages._0X800B000AL);
		codeMessages.put( new Long( 0x800b000bL ), Messages._0X800B000BL);
		codeMessages.put( new Long( 0x800b0100L ), Messages._0X800B0100L);
		codeMessages.put( new Long( 0x800b0101L ), Messages._0X800B0101L);
		codeMessages.put( new Long( 0x800b0102L ), Messages._0X800B0102L);
		codeMessages.put( new Long( 0x800b0103L ), Messages._0X800B0103L);
		codeMessages.put( new Long( 0x800b0104L ), Messages._0X800B0104L);
		codeMessages.put( new Long( 0x800b0105L ), Messages._0X800B0105L);
		codeMessages.put( new Long( 0x800b0106L ), Messages._0X800B0106L);
		codeMessages.put( new Long( 0x800b0107L ), Messages._0X800B0107L);
		codeMessages.put( new Long( 0x800b0108L ), Messages._0X800B0108L);
		codeMessages.put( new Long( 0x800b0109L ), Messages._0X800B0109L);
		codeMessages.put( new Long( 0x800b010aL ), Messages._0X800B010AL);
		// These final entries take their text from xorDecode instead of Messages. The calls run
		// once, during class initialisation, so the table stores the decoded strings.
		codeMessages.put( new Long( 0x8004e002L ), xorDecode( ""));
		codeMessages.put( new Long( 0x8004e003L ), xorDecode( ""));
		codeMessages.put( new Long( 0x8004e004L ), xorDecode( ""));
		codeMessages.put( new Long( 0x8004e005L ), xorDecode( ""));
		codeMessages.put( new Long( 0x8004e007L ), xorDecode( ""));
		codeMessages.put( new Long( 0x8004e00cL ), xorDecode( ""));
		codeMessages.put( new Long( 0x8004e00dL ), xorDecode( ""));
		codeMessages.put( new Long( 0x8004e00eL ), xorDecode( ""));
		codeMessages.put( new Long( 0x8004e00fL ), xorDecode( ""));
		codeMessages.put( new Long( 0x8004e020L ), xorDecode( ""));
	}

	/**
	 * Each character is XORed with the key character at the same position modulo the key length,
	 * so the key repeats once the input is longer than it. Applying the function twice with the
	 * same key gives back the original string. XOR of two 16-bit chars stays within char range, so
	 * the cast loses no bits.
	 */
	private static String xorDecode(String s) {
		// toCharArray returns a new array, so the string passed in is left unchanged and the
		// result is a separate String.
		char[] ac = s.toCharArray();
		for(int i = 0, j = ac.length; i < j; i++) {
			ac[i] = (char)(ac[i] ^ "S^\007h^".charAt(i % "S^\007h^".length()));
		}
		return new String( ac );
	}
	
}
