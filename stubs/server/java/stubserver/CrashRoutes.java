package stubserver;

import java.nio.charset.StandardCharsets;

/**
 * The crash-report service (Testin stand-in): POST /cpi/crash?op=submore|sdkcatch with a JSON
 * body; each report is kept in State.crashReports. Its reply is the SDK's own: {"en":0} = stored.
 */
class CrashRoutes {

	static void add(Router r, final State s) {
		r.raw("/cpi/crash", req -> {
			if (!req.method.equals("POST") || req.body.length == 0) {
				throw new Fail("no report");
			}
			s.crashReports.add(new String(req.body, StandardCharsets.UTF_8));
			return new Router.Raw(200, "application/json; charset=UTF-8",
					"{\"en\":0}".getBytes(StandardCharsets.UTF_8));
		});
	}
}
