package stubserver;

/**
 * The one place that lists the routes: each area adds its own from its file
 * (XxxRoutes.add(router, state)). Paths are matched after Router.normalize: no host, and the
 * portal prefixes portal/app/svc/oa read as ywtx.
 */
class Routes {

	static void addAll(Router r, State s) {
		UserRoutes.add(r, s);
		ProbeRoutes.add(r, s);
		CmsRoutes.add(r, s);
		CrashRoutes.add(r, s);
		FileRoutes.add(r, s);
	}
}
