// Weex JS bundle of the app: picks the page from the URL's hash route (e.g. index.js#cart).
(function () {
  var pages = {
    'index': '首页',
    'new-arrival': '新品',
    'discovery': '发现',
    'cart': '购物车',
    'classify': '分类',
    'personal-center': '我的',
    'login': '登录',
    'goods': '商品详情'
  };
  var url = (typeof weex !== 'undefined' && weex.config && weex.config.bundleUrl) || '';
  var hash = url.indexOf('#') >= 0 ? url.slice(url.indexOf('#') + 1) : 'index';
  var route = hash.replace(/^\//, '').split(/[/?]/)[0] || 'index';
  var title = pages[route] || pages['index'];
  var page = { type: 'div', children: [{ type: 'text', attr: { value: title } }] };
  if (typeof module !== 'undefined') module.exports = { route: route, page: page };
})();
