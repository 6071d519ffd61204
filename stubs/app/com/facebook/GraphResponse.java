// Stand-in for the Facebook SDK Graph API response: carries nothing.
package com.facebook;

public class GraphResponse {
}
