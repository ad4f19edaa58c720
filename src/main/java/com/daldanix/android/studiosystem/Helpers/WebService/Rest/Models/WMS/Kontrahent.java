package com.daldanix.android.studiosystem.Helpers.WebService.Rest.Models.WMS;

/**
 * A contractor row of the NRIDODN query; no caller reads its fields yet.
 */
public class Kontrahent {
}
