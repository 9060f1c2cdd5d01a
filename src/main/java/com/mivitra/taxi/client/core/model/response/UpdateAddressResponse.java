package com.mivitra.taxi.client.core.model.response;

/**
 * The server's answer to editProfileAddressPax (saving or removing a home or frequent address).
 */
public class UpdateAddressResponse extends AppResponse {
}
