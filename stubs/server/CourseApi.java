package server;

/** 课程、章节课、直播、下载与评价的接口（课程助手的部分） */
class CourseApi {
    private final StandInServer server;
    private final Store store;

    CourseApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    Object handle(StandInServer.Req q) {
        System.out.println("[course?] " + q.host + " " + q.route + " " + q.p);
        return null;
    }
}
