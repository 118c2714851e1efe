package com.lantelio.jintegra;

class Messages {
    static Class messageClass;
    public static String _0X80000007L; 
    
    static {
        _0X80000007L = decrypt("");
    }      
    
    public static String _0X80000008L; 
    
    static {
        _0X80000008L = decrypt("");
    }      
    
    public static String _0X80000009L; 
    
    static {
        _0X80000009L = decrypt("");
    }      
    
    public static String _0X8000000AL; 
    
    static {
        _0X8000000AL = decrypt("");
    }      

    public static String _0X80004006L;
    
    static {
        _0X80004006L = decrypt("");
    }
        
    public static String _0X80004007L;
    
    static {
        _0X80004007L = decrypt("");
    }
        
    public static String _0X80004008L;
    
    static {
        _0X80004008L = decrypt("");
    }
        
    public static String _0X80004009L;
    
    static {
        _0X80004009L = decrypt("");
    }
        
    public static String _0X8000400AL;
    
    static {
        _0X8000400AL = decrypt("");
    }
        
    public static String _0X8000400BL;
    
    static {
        _0X8000400BL = decrypt("");
    }
        
    public static String _0X8000400CL;
    
    static {
        _0X8000400CL = decrypt("");
    }
        
    public static String _0X8000400DL;
    
    static {
        _0X8000400DL = decrypt("");
    }
        
    public static String _0X8000400EL;
    
    static {
        _0X8000400EL = decrypt("");
    }
        
    public static String _0X8000400FL;
    
    static {
        _0X8000400FL = decrypt("");
    }
        
    public static String _0X80004010L;
    
    static {
        _0X80004010L = decrypt("");
    }
        
    public static String _0X80004011L;
    
    static {
        _0X80004011L = decrypt("");
    }
        
    public static String _0X80004012L;
    
    static {
        _0X80004012L = decrypt("");
    }
        
    public static String _0X80004013L;
    
    static {
        _0X80004013L = decrypt("");
    }
        
    public static String _0X80004014L;
    
    static {
        _0X80004014L = decrypt("");
    }
        
    public static String _0X80004015L;
    
    static {
        _0X80004015L = decrypt("");
    }
        
    public static String _0X80004016L;
    
    static {
        _0X80004016L = decrypt("");
    }
        
    public static String _0X80004017L;
    
    static {
        _0X80004017L = decrypt("");
    }
        
    public static String _0X80004018L;
    
    static {
        _0X80004018L = decrypt("");
    }
        
    public static String _0X80004019L;
    
    static {
        _0X80004019L = decrypt("");
    }
        
    public static String _0X8000401AL;
    
    static {
        _0X8000401AL = decrypt("");
    }
        
    public static String _0X8000401BL;
    
    static {
        _0X8000401BL = decrypt("");
    }
        
    public static String _0X8000401CL;
    
    static {
        _0X8000401CL = decrypt("");
    }
        
    public static String _0X8000401DL;
    
    static {
        _0X8000401DL = decrypt("");
    }
        
    public static String _0X8000401EL;
    
    static {
        _0X8000401EL = decrypt("");
    }
        
    public static String _0X8000401FL;
    
    static {
        _0X8000401FL = decrypt("");
    }
        
    public static String _0X80004020L;
    
    static {
        _0X80004020L = decrypt("");
    }
        
    public static String _0X80004021L;
    
    static {
        _0X80004021L = decrypt("");
    }
     
    public static String _0X80040000L;
    
    static {
        _0X80040000L = decrypt("");
    }
        
    public static String _0X80040001L;
    
    static {
        _0X80040001L = decrypt("");
    }
        
    public static String _0X80040002L;
    
    static {
        _0X80040002L = decrypt("");
    }
        
    public static String _0X80040003L;
    
    static {
        _0X80040003L = decrypt("");
    }
        
    public static String _0X80040004L;
    
    static {
        _0X80040004L = decrypt("");
    }
        
    public static String _0X80040005L;
    
    static {
        _0X80040005L = decrypt("");
    }
            
    public static String _0X80040006L;
    
    static {
        _0X80040006L = decrypt("");
    }
        
    public static String _0X80040007L;
    
    static {
        _0X80040007L = decrypt("");
    }
        
    public static String _0X80040008L;
    
    static {
        _0X80040008L = decrypt("");
    }
        
    public static String _0X80040009L;
    
    static {
        _0X80040009L = decrypt("");
    }
        
    public static String _0X8004000AL;
    
    static {
        _0X8004000AL = decrypt("");
    }
        
    public static String _0X8004000BL;
    
    static {
        _0X8004000BL = decrypt("");
    }
        
    public static String _0X8004000CL;
    
    static {
        _0X8004000CL = decrypt("");
    }
        
    public static String _0X8004000DL;
    
    static {
        _0X8004000DL = decrypt("");
    }
        
    public static String _0X8004000EL;
    
    static {
        _0X8004000EL = decrypt("");
    }
        
    public static String _0X8004000FL;
    
    static {
        _0X8004000FL = decrypt("");
    }
            
    public static String _0X80040010L;
    
    static {
        _0X80040010L = decrypt("");
    }
                
    public static String _0X80040011L;
    
    static {
        _0X80040011L = decrypt("");
    }
                
    public static String _0X80040012L;
    
    static {
        _0X80040012L = decrypt("");
    }
        
    public static String _0X80040064L;
    
    static {
        _0X80040064L = decrypt("");
    }
        
    public static String _0X80040065L;
    
    static {
        _0X80040065L = decrypt("");
    }
        
    public static String _0X80040066L;
    
    static {
        _0X80040066L = decrypt("");
    }
        
    public static String _0X80040067L;
    
    static {
        _0X80040067L = decrypt("");
    }
        
    public static String _0X80040068L;
    
    static {
        _0X80040068L = decrypt("");
    }
        
    public static String _0X80040069L;
    
    static {
        _0X80040069L = decrypt("");
    }
        
    public static String _0X8004006AL;
    
    static {
        _0X8004006AL = decrypt("");
    }
        
    public static String _0X8004006BL;
    
    static {
        _0X8004006BL = decrypt("");
    }
        
    public static String _0X8004006CL;
    
    static {
        _0X8004006CL = decrypt("");
    }
        
    public static String _0X8004006DL;
    
    static {
        _0X8004006DL = decrypt("");
    }
   
    public static String _0X80040110L;
    
    static {
        _0X80040110L = decrypt("");
    }
        
    public static String _0X80040111L;
    
    static {
        _0X80040111L = decrypt("");
    }
            
    public static String _0X80040140L;
    
    static {
        _0X80040140L = decrypt("");
    }
       
    public static String _0X80040150L;
    
    static {
        _0X80040150L = decrypt("");
    }
        
    public static String _0X80040151L;
    
    static {
        _0X80040151L = decrypt("");
    }
        
    public static String _0X80040152L;
    
    static {
        _0X80040152L = decrypt("");
    }
            
    public static String _0X80040153L;
    
    static {
        _0X80040153L = decrypt("");
    }
        
    public static String _0X80040154L;
    
    static {
        _0X80040154L = decrypt("");
    }
        
    public static String _0X80040155L;
    
    static {
        _0X80040155L = decrypt("");
    }
            
    public static String _0X80040170L;
    
    static {
        _0X80040170L = decrypt("");
    }
        
    public static String _0X80040180L;
    
    static {
        _0X80040180L = decrypt("");
    }
        
    public static String _0X80040181L;
    
    static {
        _0X80040181L = decrypt("");
    }
        
    public static String _0X800401A0L;
    
    static {
        _0X800401A0L = decrypt("");
    }
        
    public static String _0X800401A1L;
    
    static {
        _0X800401A1L = decrypt("");
    }
     
    public static String _0X800401C0L;
    
    static {
        _0X800401C0L = decrypt("");
    }
        
    public static String _0X800401C1L;
    
    static {
        _0X800401C1L = decrypt("");
    }
        
    public static String _0X800401C2L;
    
    static {
        _0X800401C2L = decrypt("");
    }
        
    public static String _0X800401C3L;
    
    static {
        _0X800401C3L = decrypt("");
    }
            
    public static String _0X800401C4L;
    
    static {
        _0X800401C4L = decrypt("");
    }
            
    public static String _0X800401C5L;
    
    static {
        _0X800401C5L = decrypt("");
    }
        
    public static String _0X800401D0L;
    
    static {
        _0X800401D0L = decrypt("");
    }
        
    public static String _0X800401D1L;
    
    static {
        _0X800401D1L = decrypt("");
    }
        
    public static String _0X800401D2L;
    
    static {
        _0X800401D2L = decrypt("");
    }
        
    public static String _0X800401D3L;
    
    static {
        _0X800401D3L = decrypt("");
    }
        
    public static String _0X800401D4L;
    
    static {
        _0X800401D4L = decrypt("");
    }

    public static String _0X800401E0L;
    
    static {
        _0X800401E0L = decrypt("");
    }
        
    public static String _0X800401E1L;
    
    static {
        _0X800401E1L = decrypt("");
    }
        
    public static String _0X800401E2L;
    
    static {
        _0X800401E2L = decrypt("");
    }
        
    public static String _0X800401E3L;
    
    static {
        _0X800401E3L = decrypt("");
    }
        
    public static String _0X800401E4L;
    
    static {
        _0X800401E4L = decrypt("");
    }
            
    public static String _0X800401E5L;
    
    static {
        _0X800401E5L = decrypt("");
    }
            
    public static String _0X800401E6L;
    
    static {
        _0X800401E6L = decrypt("");
    }
            
    public static String _0X800401E7L;
    
    static {
        _0X800401E7L = decrypt("");
    }
            
    public static String _0X800401E8L;
    
    static {
        _0X800401E8L = decrypt("");
    }
            
    public static String _0X800401E9L;
    
    static {
        _0X800401E9L = decrypt("");
    }
            
    public static String _0X800401EAL;
    
    static {
        _0X800401EAL = decrypt("");
    }
            
    public static String _0X800401EBL;
    
    static {
        _0X800401EBL = decrypt("");
    }
            
    public static String _0X800401ECL;
    
    static {
        _0X800401ECL = decrypt("");
    }
            
    public static String _0X800401EDL;
    
    static {
        _0X800401EDL = decrypt("");
    }
            
    public static String _0X800401EEL;
    
    static {
        _0X800401EEL = decrypt("");
    }
            
    public static String _0X800401EFL;
    
    static {
        _0X800401EFL = decrypt("");
    }
            
    public static String _0X800401F0L;
    
    static {
        _0X800401F0L = decrypt("");
    }
            
    public static String _0X800401F1L;
    
    static {
        _0X800401F1L = decrypt("");
    }
            
    public static String _0X800401F2L;
    
    static {
        _0X800401F2L = decrypt("");
    }
            
    public static String _0X800401F3L;
    
    static {
        _0X800401F3L = decrypt("");
    }
            
    public static String _0X800401F4L;
    
    static {
        _0X800401F4L = decrypt("");
    }
            
    public static String _0X800401F5L;
    
    static {
        _0X800401F5L = decrypt("");
    }
            
    public static String _0X800401F6L;
    
    static {
        _0X800401F6L = decrypt("");
    }
            
    public static String _0X800401F7L;
    
    static {
        _0X800401F7L = decrypt("");
    }
            
    public static String _0X800401F8L;
    
    static {
        _0X800401F8L = decrypt("");
    }
            
    public static String _0X800401F9L;
    
    static {
        _0X800401F9L = decrypt("");
    }
            
    public static String _0X800401FAL;
    
    static {
        _0X800401FAL = decrypt("");
    }
            
    public static String _0X800401FBL;
    
    static {
        _0X800401FBL = decrypt("");
    }
            
    public static String _0X800401FCL;
    
    static {
        _0X800401FCL = decrypt("");
    }
            
    public static String _0X800401FDL;
    
    static {
        _0X800401FDL = decrypt("");
    }
            
    public static String _0X800401FEL;
    
    static {
        _0X800401FEL = decrypt("");
    }
            
    public static String _0X800401FFL;
    
    static {
        _0X800401FFL = decrypt("");
    }
    
    public static String _0X00040000L; 
    
    static {
        _0X00040000L = decrypt("");
    }
    
    public static String _0X00040001L; 
    
    static {
        _0X00040001L = decrypt("");
    }
    
    public static String _0X00040002L; 
    
    static {
        _0X00040002L = decrypt("");
    }
    
    public static String _0X00040100L; 
    
    static {
        _0X00040100L = decrypt("");
    }
    
    public static String _0X00040101L; 
    
    static {
        _0X00040101L = decrypt("");
    }
    
    public static String _0X00040102L; 
    
    static {
        _0X00040102L = decrypt("");
    }
        
    public static String _0X00040130L; 
    
    static {
        _0X00040130L = decrypt("");
    }
        
    public static String _0X00040140L;
    
    static {
        _0X00040140L = decrypt("");
    }
        
    public static String _0X00040170L;
    
    static {
        _0X00040170L = decrypt("");
    }
        
    public static String _0X00040171L;
    
    static {
        _0X00040171L = decrypt("");
    }
        
    public static String _0X00040172L;
    
    static {
        _0X00040172L = decrypt("");
    }
        
    public static String _0X00040180L;
    
    static {
        _0X00040180L = decrypt("");
    }
    
    public static String _0X00040181L;
    
    static {
        _0X00040181L = decrypt("");
    }
       
    public static String _0X00040182L;
    
    static {
        _0X00040182L = decrypt("");
    }
    
    public static String _0X000401A0L;
    
    static {
        _0X000401A0L = decrypt("");
    }   
    
    public static String _0X000401C0L;
    
    static {
        _0X000401C0L = decrypt("");
    }
    
    public static String _0X000401E2L;
    
    static {
        _0X000401E2L = decrypt("");
    }
    
    public static String _0X000401E4L;
    
    static {
        _0X000401E4L = decrypt("");
    }
    
    public static String _0X000401E5L;
    
    static {
        _0X000401E5L = decrypt("");
    }
    
    public static String _0X000401E6L;
    
    static {
        _0X000401E6L = decrypt("");
    }
    
    public static String _0X000401E7L;
    
    static {
        _0X000401E7L = decrypt("");
    }
    
    public static String _0X80080001L;
    
    static {
        _0X80080001L = decrypt("");
    }
            
    public static String _0X80080002L;
    
    static {
        _0X80080002L = decrypt("");
    }
            
    public static String _0X80080003L;
    
    static {
        _0X80080003L = decrypt("");
    }
            
    public static String _0X80080004L;
    
    static {
        _0X80080004L = decrypt("");
    }
            
    public static String _0X80080005L;
    
    static {
        _0X80080005L = decrypt("");
    }
            
    public static String _0X80080006L;
    
    static {
        _0X80080006L = decrypt("");
    }
            
    public static String _0X80080007L;
    
    static {
        _0X80080007L = decrypt("");
    }
            
    public static String _0X80080008L;
    
    static {
        _0X80080008L = decrypt("");
    }
            
    public static String _0X80080009L;
    
    static {
        _0X80080009L = decrypt("");
    }
            
    public static String _0X80080010L;
    
    static {
        _0X80080010L = decrypt("");
    }
    
    public static String _0X80080011L;
    
    static {
        _0X80080011L = decrypt("");
    }
    
    public static String _0X00080012L;
    
    static {
        _0X00080012L = decrypt("");
    }
            
    public static String _0X80020001L;
    
    static {
        _0X80020001L = decrypt("");
    }
            
    public static String _0X80020003L;
    
    static {
        _0X80020003L = decrypt("");
    }
            
    public static String _0X80020004L;
    
    static {
        _0X80020004L = decrypt("");
    }
            
    public static String _0X80020005L;
    
    static {
        _0X80020005L = decrypt("");
    }
            
    public static String _0X80020006L;
    
    static {
        _0X80020006L = decrypt("");
    }
            
    public static String _0X80020007L;
    
    static {
        _0X80020007L = decrypt("");
    }
            
    public static String _0X80020008L;
    
    static {
        _0X80020008L = decrypt("");
    }
            
    public static String _0X80020009L;
    
    static {
        _0X80020009L = decrypt("");
    }
            
    public static String _0X8002000AL;
    
    static {
        _0X8002000AL = decrypt("");
    }
            
    public static String _0X8002000BL;
    
    static {
        _0X8002000BL = decrypt("");
    }
}
