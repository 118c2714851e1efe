package com.lantelio.jintegra;

import com.lantelio.spi.Manager;
import com.lantelio.spi.Translate;

import java.lang.reflect.Field;
import java.text.MessageFormat;

/*
 * A translation point for messages to the outside world. When a Translate implementation is
 * available, the text of every String field declared here is replaced by the text it returns
 * for that field's name. If any input is translated then the variables should conform to
 * the requirements of java.text.MessageFormat.
 */

class Messages
{
   public static String INTERNAL_ERROR_TRANSLATING = decrypt("");
   public static String OBJ_REF_MEOW_NOT_FOUND = decrypt("");
   public static String OBJREF_SIG_NOT_FOUND = decrypt("");
   public static String PARAMETER_IS_NULL = decrypt("");
   public static String PARAMETER_MUST_BE_ONE_ELEMENT_ARRAY = decrypt("");
   public static String PARAMETER_MUST_BE_SINGLE_ELEMENT_ARRAY = decrypt("");
   public static String PARAMETER_NOT_A_NUMBER = decrypt("");
   public static String PARAMETER_SHOULD_NOT_BE_NULL = decrypt("");
   public static String PASSING_VARIANTS_BY_REF_NOT_SUPPORTED = decrypt("");
   public static String PASSING_VARIANTS_BY_REF_NOT_SUPPORTED_WITH_VT = decrypt("");
   public static String PDU_FRAGMENT_SMALLER_THAN_STANDARD_RPC_HEADER = decrypt("");
   public static String PDU_HEADER_LARGER_THAN_BODY = decrypt("");
   public static String PING_CHECKER_HAS_DIED = decrypt("");
   public static String PRODUCT_NAME = decrypt("");
   public static String PRODUCT_VERSION_IS = decrypt("");
   public static String PROXY_NOT_FOUND_OR_NOT_CREATED = decrypt("");
   public static String RECEIVED_ORPC_REQUEST_ON_UNKNOWN_IPID = decrypt("");
   public static String RECEIVED_A_REQUEST_WITH_NO_IPID = decrypt("");
   public static String RECEIVED_ATTEMPT_TO_INVOKE_IREM_UNKNOWN_METHOD = decrypt("");
   public static String RECEIVED_ON = decrypt("");
   public static String REDUCED_LOGGING = decrypt("");
   public static String RELEASER_GOT_EXCEPTION = decrypt("");
   public static String REM_OBJECT_EXPORTER_TO_STRING = decrypt("");
   public static String REMOTE_COM_OBJECT_NOT_SUPPORT_ICONNECTION_POINT_CONTAINER = decrypt("");
   public static String REM_OXID_RESOLVER_TO_STRING = decrypt("");
   public static String REQUEST_HANDLER_THREAD_CREATED_FOR_CID = decrypt("");
   public static String REQUEST_RECEIVED_FOR_UNKNOWN_OXID = decrypt("");
   public static String REQUEST_RECEIVED_ON_UNKNOWN_SET = decrypt("");
   public static String REQUEST_RECEIVED_ON_UNKNOWN_SET_CREATING_IT = decrypt("");
   public static String RESPONSE_FROM_REM_QUERY_INTERFACE_FOR_IID = decrypt("");
   public static String RESPONSE_LENGTH_WAS_NOT_ONE = decrypt("");
   public static String RESPONSE_STATUS_NOT_OK = decrypt("");
   public static String RPC_BIND_ERROR = decrypt("");
   public static String RPC_BIND_PROTOCOL_ERROR = decrypt("");
   public static String RPC_CONNECTION_HANDLER_SEND_FAILED = decrypt("");
   public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED = decrypt("");
   public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED_UNEXPECTED = decrypt("");
   public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_2_FAILED = decrypt("");
   public static String RPC_EXPECTED_BIND_BUT_GOT = decrypt("");
   public static String RPC_FAULT_RECEIVED = decrypt("");
   public static String RPC_PROTOCOL_ERROR = decrypt("");
   public static String SANITY_CHECK_ON_AUTH_TYPE_FAILED = decrypt("");
   public static String SECURITY_EXCEPTION_OPENING_SOCKET = decrypt("");
   public static String SECURITY_EXCEPTION_WHILE_TRYING_TO_LISTEN_ON_A_PORT = decrypt("");
   public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR = decrypt("");
   public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_EXCEPTION = decrypt("");
   public static String SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE = decrypt("");
   public static String STRUCTURE_NULL_ON_SECOND_PASS = decrypt("");
   public static String TARGET_NOT_INTERFACE_DESC_TARGET_CLASS = decrypt("");
   public static String TERMINATING_WITH_EXCEPTION = decrypt("");
   public static String THREW_NULL_POINTER_EXCEPTION = decrypt("");
   public static String THREW_NULL_POINTER_EXCEPTION_WAIT_AND_RETRY = decrypt("");
   public static String TKIND_NOT_SUPPORTED = decrypt("");
   public static String TOO_MANY_DIMENSIONS = decrypt("");
   public static String TOO_MANY_SECURITY_BINDINGS = decrypt("");
   public static String TOO_MANY_STRING_BINDINGS = decrypt("");
   public static String TRACK_OBJECTS_IN_CURRENT_THREAD_NOT_CALLED = decrypt("");
   public static String TWO_DIMENSIONAL_ARRAYS_OF_TYPE_NOT_SUPPORTED = decrypt("");
   public static String UNABLE_TO_CREATE_LOG_FILE = decrypt("");
   public static String UNABLE_TO_ESTABLISH_PURE_AUTH = decrypt("");
   public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION = decrypt("");
   public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION_TO_DCOM_SCM = decrypt("");
   public static String UNABLE_TO_RECEIVE_CALLS = decrypt("");
   public static String UNADVISE_ON_AND_GAVE_ERROR = decrypt("");
   public static String UNCLAIMED_POINTER_IDS = decrypt("");
   public static String UNEXPECTED = decrypt("");
   public static String UNEXPECTED_ERROR_AT_STAGE = decrypt("");
   public static String UNEXPECTED_ERROR_INVOKING = decrypt("");
   public static String UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST = decrypt("");
   public static String UNEXPECTED_INVOKING = decrypt("");
   public static String UNEXPECTED_MESSAGE_TYPE_IN_SPDU = decrypt("");
   public static String UNEXPECTED_USING = decrypt("");
   public static String UNEXPECTED_USING_AND_CHECK_IF_COMPILED = decrypt("");
   public static String UNHANDLED_ENUM_CONNECTION_POINTS_CALL = decrypt("");
   public static String UNIMPLEMENTED = decrypt("");
   public static String UNIMPLEMENTED_INVOCATION = decrypt("");
   public static String UNKNOWN_ALIGNMENT_FOR = decrypt("");
   public static String UNKNOWN_COM_INTERFACE = decrypt("");
   public static String UNKNOWN_STRUCT_CLASS = decrypt("");
   public static String UNKNOWN_STRUCT_UUID = decrypt("");
   public static String UNREFERENCED_NOTIFIER_CHECKER_HAS_DIED = decrypt("");
   public static String UNREFERENCED_NOTIFIER_GOT_EXCEPTION = decrypt("");
   public static String VARIANT_NOT_SUPPORTED = decrypt("");
   public static String VARIANT_NOT_SUPPORTED_FOR_PARAMETER = decrypt("");
   public static String WRAPPER_AROUND = decrypt("");
   public static String EXECUTOR_UNEXPECTED_ERROR = decrypt("");
   private static Translate translator;
   static Class messageClass;
   static Class translateClass;

   public static String translate(String pattern, Object argument)
   {
      String result = null;

      try
      {
         result = MessageFormat.format(pattern, argument);
      }
      catch (Exception e)
      {
         String empty = new String("");
         result = MessageFormat.format(pattern, empty);
      }

      return result;
   }

   public static String translate(String pattern, boolean argument)
   {
      return MessageFormat.format(pattern, new Boolean(argument));
   }

   public static String translate(String pattern, int argument)
   {
      return MessageFormat.format(pattern, new Integer(argument));
   }

   public static String translate(String pattern, int first, int second)
   {
      Object[] sub = new Object[2];
      sub[0] = new Integer(first);
      sub[1] = new Integer(second);
      return MessageFormat.format(pattern, sub);
   }

   public static String translate(String pattern, Object first, Object second)
   {
      Object[] sub = new Object[2];
      sub[0] = first;
      sub[1] = second;
      return MessageFormat.format(pattern, sub);
   }

   public static String translate(String pattern, Object[] arguments)
   {
      return MessageFormat.format(pattern, arguments);
   }

   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   private static String decrypt(String input)
   {
      char[] chars = input.toCharArray();
      char[] buffer = chars;
      int length = chars.length;

      for (int i = 0; i < length; ++i)
      {
         int index = i;
         char c = buffer[index];
         byte key;
         switch (i % 5)
         {
            case 0:
               key = 18;
               break;
            case 1:
               key = 90;
               break;
            case 2:
               key = 46;
               break;
            case 3:
               key = 84;
               break;
            default:
               key = 85;
         }

         buffer[index] = (char)(c ^ key);
      }

      return new String(buffer);
   }
   static
   {
      Class messages = messageClass;
      if (messages == null)
      {
         messageClass = messages = loadClass(decrypt(""));
      }

      Class translate = translateClass;
      if (translate == null)
      {
         translateClass = translate = loadClass(decrypt(""));
      }

      translator = (Translate)Manager.get(messages, translate);
      if (translator != null)
      {
         try
         {
            Class fieldOwner = messageClass;
            if (fieldOwner == null)
            {
               messageClass = fieldOwner = loadClass(decrypt(""));
            }

            Field[] fields = fieldOwner.getDeclaredFields();
            // when set, the first field is handled before the bounds check
            boolean skipCheck = Dispatch.I != 0;

            for (int i = 0; skipCheck || i < fields.length; ++i)
            {
               String name = fields[i].getName();
               Object value = fields[i].get((Object)null);
               if (value instanceof String)
               {
                  String text = (String)value;
                  fields[i].set((Object)null, translator.textOf(name, text));
               }
               skipCheck = false;
            }
         }
         catch (Exception e)
         {
            throw new RuntimeException(INTERNAL_ERROR_TRANSLATING + e);
         }
      }

   }
}
