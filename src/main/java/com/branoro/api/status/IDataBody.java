package com.branoro.api.status;

/**
 * Base of the appliance constant sets (IDataBodyDeHumiStatus, IDataBodyHumiStatus).
 */
public class IDataBody {
}
