// Page bundle offered by the backend stand-in through `version` (codes from seed.json).
// It is plain data for the update flow: the app downloads it, checks its md5 and loads it.
(function (global) {
  var page = { name: 'index', tabs: ['home', 'discovery', 'cart', 'mine'], from: 'stub-server' };
  global.__stubPage = page;
})(this);
