package stubserver;

/**
 * The one place that lists the routes: each area adds its own from its file
 * (XxxRoutes.add(router, state)). Paths are matched after Router.normalize: no host, and the
 * portal prefixes portal/app/svc/oa read as ywtx.
 */
class Routes {

	static void addAll(Router r, State s) {
		UserRoutes.add(r, s);
		StartRoutes.add(r, s);
		ProbeRoutes.add(r, s);
		CmsRoutes.add(r, s);
		CrashRoutes.add(r, s);
		FileRoutes.add(r, s);
		ContactsRoutes.add(r, s);
		DrugRoutes.add(r, s);
		MeRoutes.add(r, s);
		OaRoutes.add(r, s);
		CircleRoutes.add(r, s);
		LearnRoutes.add(r, s);
		PopRoutes.add(r, s);
	}
}
