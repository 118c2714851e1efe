package com.lantelio.jintegra;

/*
 * Holder of static message strings, each one decoded by decrypt(String) when the
 * class loads.
 */
class Messages {

    static Class messageClass;
	public static String ARGUMENT_NOT_REMOTE_OBJECT =
	    decrypt("");

	public static String ARGUMENT_NOT_COM_OBJECT =
	    decrypt("");

	public static String CAN_ONLY_CONVERT_SINGLE_ELEMENT_STR_TO_CHARACTER =
	    decrypt("");

	public static String CANNOT_CONVERT_FROM_COM_IDISPATCH_TO_JAVA_DATE =
	    decrypt("");

	public static String CANNOT_CONVERT_FROM_COM_IDISPATCH_TO_JAVA_BIG_DEC =
	    decrypt("");

	public static String CANNOT_CONVERT_FROM_COM_VT_TO =
	    decrypt("");

	public static String COOKIE_NOT_DEFINED =
	    decrypt("");

	public static String CONNECTION_POINT_CONTAINER_NOT_DEFINED =
	    decrypt("");

	public static String CANNOT_USE_COM_OBJS =
	    decrypt("");

	public static String ATTEMPT_TO_RELEASE_A_RELEASED_OBJECT =
	    decrypt("");

	public static String ATTEMPT_TO_SET_NATIVE_MODE =
	    decrypt("");

	public static String ATTEMPT_TO_CONSTRUCT_VARIANT_EXCEPTION =
	    decrypt("");

	public static String ATTEMPT_TO_CONSTRUCT_VARIANT_ERROR =
	    decrypt("");

	public static String ATTEMPT_TO_CONSTRUCT_ARRAY_FROM_NON_ARRAY =
	    decrypt("");

	public static String CANNOT_HANDLE_GETTING_VARIANT_EXCEPTION =
	    decrypt("");

	public static String CANNOT_HANDLE_GETTING_VARIANT_ERROR =
	    decrypt("");

	public static String ARRAYS_WITH_MORE_THAN_TWO_DIMENSIONS_NOT_SUPPORTED =
	    decrypt("");

	public static String ELEMENT_IN_DATE_ARRAY_IS_NULL =
	    decrypt("");

	public static String COM_VERSION_NOT_INITIALIZED =
	    decrypt("");

	public static String COM_VERSION_NOT_INITIALIZED_IN_RPC =
	    decrypt("");

	public static String CALL_METHOD_ON_NONEXISTANT_IPID =
	    decrypt("");

	public static String CANNOT_HANDLE_MULTI_DIMENTIONAL_ARRAYS =
	    decrypt("");

	public static String CANNOT_READ_VT =
	    decrypt("");

	public static String CUSTOM_OBJ_REF_RECEIVED_WITH_UNKNOWN_CLSID =
	    decrypt("");

	public static String ATTEMPT_TO_QUERY_INTERFACE_ON_A_RELEASED_OBJ =
	    decrypt("");

	public static String _0X800B0109L = decrypt(""); //$NON-NLS-1$
	public static String _0X800B010AL = decrypt(""); //$NON-NLS-1$

	public static String CANNOT_DISPLAY_THIS_OBJECT =
	    decrypt(""); //$NON-NLS-1$

	public static String CONFIG_BANNER =
	    decrypt(""); //$NON-NLS-1$

	public static String DOMAIN_USER_PASSWORD_INCORRECT =
	    decrypt(""); //$NON-NLS-1$

	public static String COM_OBJ_REFERENCE_VIA_IID =
	    decrypt(""); //$NON-NLS-1$

	public static String COM_INTERFACE_NOT_SUPPORTED =
	    decrypt(""); //$NON-NLS-1$

	public static String ATTEMPT_TO_INVOKE_RPC_ON_A_RELEASED_OBJ =
	    decrypt("");

	public static String ATTEMPT_TO_GET_REF_ON_A_RELEASED_OBJ =
	    decrypt("");

	public static String ATTEMPT_TO_SEND_A_REF_TO_A_RELEASED_OBJ =
	    decrypt("");

	public static String ATTEMPT_TO_CONVERT_DISPATCH_TO =
	    decrypt("");

	public static String ATTEMPT_TO_INVOKE_UNSUPPORTED_IDISPATCH_METHOD =
	    decrypt("");

	public static String CANNOT_FIND_PROXY =
	    decrypt("");

	public static String ARRAYS_OF_TYPE_NOT_SUPPORTED =
	    decrypt("");

	public static String CANNOT_READ_OBJREFS =
	    decrypt("");

	public static String CANNOT_CREATE_INTERNAL_LOG_FILE =
	    decrypt("");

	public static String CANNOT_CREATE_LOG_FILE =
	    decrypt("");

	public static String ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR =
	    decrypt("");

	public static String CANNOT_SEND_WITH =
	    decrypt("");

	public static String ERROR_CLOSING_ALL_CONNECTIONS =
	    decrypt("");

	public static String ATTEMPT_TO_INVOKE_METHOD_AFTER_ALL_OBJS_RELEASED =
	    decrypt("");

	public static String ATTEMPT_TO_INVOKE_METHOD_AFTER_RELEASED =
	    decrypt("");

	public static String DO_NOT_KNOW_HOW_TO_MARSHAL =
	    decrypt("");

	public static String ATTEMPT_TO_RELEASE_NON_EXISTENT =
	    decrypt("");

	public static String ATTEMPT_TO_RELEASE_TOO_MANY_TIMES =
	    decrypt("");

	public static String ATTEMPT_TO_INVOKE_METHOD_BEFORE_VISIBLE =
	    decrypt("");

	public static String ATTEMPT_TO_INVOKE_METHOD_ON_PROPERTY =
	    decrypt("");

	public static String ATTEMPT_TO_RELEASE_ALL_TWICE =
	    decrypt("");

	public static String CANNOT_FIND_PROXY_EXCEPTION =
	    decrypt("");

	public static String CANNOT_FIND_OBJECT_PROXY =
	    decrypt("");

	public static String ERROR_INITIALISING_NATIVE_AUTH_SERVICES =
	    decrypt("");

	public static String CREATE_INSTANCE_FAILED =
	    decrypt("");

	public static String CREATE_INSTANCE_EXCEPTION =
	    decrypt("");

	public static String CONNECTION_LISTENER_REJECTED_CONNECTION =
	    decrypt("");

	public static String ATTEMPT_TO_MARK_CONNECTION_HANDLER =
	    decrypt("");

	public static String ATTEMPT_TO_USE_CONNECTION_HANDLER_NOT_IN_USE =
	    decrypt("");

	public static String ERROR_PERFORMING_SUBSEQUENT_COMPLEX_PING =
	    decrypt("");

	public static String ERROR_PERFORMING_INITIAL_COMPLEX_PING =
	    decrypt("");

	public static String ERROR_PERFORMING_SIMPLE_PING =
	    decrypt("");

	public static String AFTER_OBJECT_NOT_FOUND =
	    decrypt("");

	public static String BEFORE_OBJECT_NOT_FOUND =
	    decrypt("");

	public static String BEFORE_AND_AFTER_OBJECT_CANNOT_BE_SPECIFIED =
	    decrypt("");

	public static String ATTEMPT_TO_UNSUBSCRIBE_FROM_UNKNOWN_LISTENER =
	    decrypt("");

	public static String CANNOT_GET_LOCAL_HOST =
	    decrypt("");

	public static String CANNOT_GENERATE_UUIDS_USING_IP_ADDRESS =
	    decrypt("");

	public static String CANNOT_GET_LOCAL_HOST_ADDRESSES =
	    decrypt("");

	public static String ERROR_CALLING_INITIALIZE_COM =
	    decrypt("");

	public static String ADVISE_ON_AND_GAVE_EXCEPTION =
	    decrypt("");

	public static String ERROR_ATTEMPTING_TO_REM_ADD_REF =
	    decrypt("");

	public static String CANNOT_GET_JVM_VERSION_INFO =
	    decrypt("");

	public static String CANNOT_FIND_INTERFACE_DESC_FOR_THUNK =
	    decrypt("");

	public static String CANNOT_FIND_CONTEXT_FOR_IID =
	    decrypt("");

	public static String CANNOT_MAP_MEMID_TO_MEMBER =
	    decrypt("");

	public static String ATTEMPT_TO_USE_ACTIVEX_IN_NON_NATIVE_MODE =
	    decrypt("");

	public static String CANNOT_USE_NATIVE_CODE_AS_INIT_FAILED =
	    decrypt("");

	public static String CANNOT_SUBSCRIBE_TO_EVENTS =
	    decrypt("");

	public static String CANNOT_CREATE_VARIANT_FOR =
	    decrypt("");

	public static String ERROR_GETTING_PARAMETERS =
	    decrypt("");

	public static String CLEAR_CAUSALITY_ID_AFTER_OUTBOUND_REQUEST_TO =
	    decrypt("");

	public static String ERROR_ACTIVATING =
	    decrypt("");

	public static String ERROR_READING_CUSTOM_MARSHALLED_IRECORDINFO =
	    decrypt("");

	public static String ALL_LOCAL_PORTS_ARE_IN_USE =
	    decrypt("");

	public static String CANNOT_HANDLE_COM_TYPE =
	    decrypt("");

	public static String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_WAIT_FOR_RESPONSE =
	    decrypt("");

	public static String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_WAIT_FOR_RESPONSE_2 =
	    decrypt("");

	public static String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_SEND =
	    decrypt("");

	public static String DELIBERATE_EXCEPTION =
	    decrypt("");

	public static String DELIBERATE_EXCEPTION_TO_PRINT_STACK_TRACE =
	    decrypt("");

	public static String CANNOT_FIND_CLASS_TO_BUILD_RETURNED_ARRAY =
	    decrypt("");

    public static String CANNOT_RECEIVE_CALLS =
	    decrypt("");

    public static String CANNOT_READ_OBJREFS_LOG_MESSAGE =
        decrypt("");

}
