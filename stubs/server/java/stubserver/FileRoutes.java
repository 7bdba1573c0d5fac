package stubserver;

/**
 * The file store (OSS stand-in) on any host: PUT /<key> stores the body, GET /<key> serves it
 * (an "@..." image-style suffix is ignored). The app builds the URLs on the store's host, which
 * reaches this server through the proxy. Takes every request no route matches.
 */
class FileRoutes {

	static void add(Router r, final State s) {
		r.fallback(req -> {
			String key = req.rawPath.substring(1);
			if (req.method.equals("PUT")) {
				if (key.isEmpty()) {
					throw new Fail("no object key");
				}
				String type = req.headers.getFirst("Content-Type");
				s.files.put(key, new State.StoredFile(type == null ? "application/octet-stream" : type, req.body));
				return new Router.Raw(200, null, new byte[0]);
			}
			int at = key.indexOf('@');
			State.StoredFile f = s.files.get(at < 0 ? key : key.substring(0, at));
			if (f == null || !(req.method.equals("GET") || req.method.equals("HEAD"))) {
				return null;
			}
			return new Router.Raw(200, f.type, f.data);
		});
	}
}
