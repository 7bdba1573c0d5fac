// Stand-in for the file-storage client's HTTP verbs (OssClient.HttpMethod).
package OssClient;

/** The HTTP verb of a storage request, as it goes into the signature. */
public enum HttpMethod {
	GET
}
