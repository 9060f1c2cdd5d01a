package com.mivitra.taxi.client.core.network;

/**
 * The server's REST calls. Each takes its parameters as a JSON body and answers with the model
 * that its callers read.
 */
public interface QUpWebServiceApi {
}
