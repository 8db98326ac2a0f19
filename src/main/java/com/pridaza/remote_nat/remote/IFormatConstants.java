/*
 * Holds a fixed set of string identifiers, each naming a group of code fields such as custom, key,
 * toggle, parity or checksum codes, many tied to a named format prefix. Interface fields are
 * implicitly public, static and final, so every class that references them shares the same values.
 */
package com.pridaza.remote_nat.remote;

public interface IFormatConstants {
     static final String GROUP_ID_CUSTOM_CODE = "custom_code";
     static final String GROUP_ID_KEY_CODE = "key_code";
     static final String GROUP_ID_TOGGLE_CODE = "toggle_code";
     static final String GROUP_ID_RC5_EXTENDED_CODE = "RC5_extended_code";
     static final String GROUP_ID_RC5_PARITY_CODE = "RC5_parity_code";
     static final String GROUP_ID_RC6_MAKER_CODE = "RC6_maker_code";
     /**
      * The value contains the word toggle, which the constant name lacks, so search by the string,
      * not the name.
      */
     static final String GROUP_ID_RC6_TIMING_CODE = "RC6_toggle_timing_code";
     static final String GROUP_ID_T36_PRODUCT_CODE = "T36_product_code";
     static final String GROUP_ID_DREAMDVB_REPEAT_CODE = "DREAM-DVB_repeat_code";
     static final String GROUP_ID_XMP_REPEAT_CODE = "XMP_repeat_code";
     static final String GROUP_ID_XMP_RELEASE_CODE = "XMP_release_code";
     static final String GROUP_ID_SAMSUNG_SYSTEM_CODE = "SAMSUNG_system_code";
     static final String GROUP_ID_TOPWAY_HDDVD_CONTROL_CODE = "TOPWAY-HDDVD_control_code";
     static final String GROUP_ID_GD_2000_PARITY_CODE = "GD-2000_parity_code";
     static final String GROUP_ID_IRT1250C5D7_PARITY_CODE = "IRT1250C5D7_parity_code";
     static final String GROUP_ID_IRT1250C5D6_INVERTED_H4_CUSTOM_CODE = "IRT1250C5D6_inverted_h4_custom_code";
     /**
      * This value and the next end in an underscore, unlike the others, so any exact string
      * comparison must include it.
      */
     static final String GROUP_ID_DVB_40BIT_A_CUSTOM_CODE = "DVB-40BIT-A_custom_code_";
     static final String GROUP_ID_DVB_40BIT_A_KEY_CODE = "DVB-40BIT-A_key_code_";
     static final String GROUP_ID_RE39B_RELEASE_CUSTOM_CODE = "RE39B_release_custom_code";
     static final String GROUP_ID_RE39B_CHECKSUM = "RE39B_checksum";
     /**
      * The value omits the _1 that appears in the constant name.
      */
     static final String GROUP_ID_MN6014AW_C6D6_1_EXT_CUSTOM_CODE = "MN6014AW_C6D6_ext_custom_code";
     static final String GROUP_ID_MIBOX_PARITY_CODE = "MIBOX_parity_code";

}
